package sollaro.com.sis.Keyboard.NewKeyboard.dictionary;

/**
 * Orders by descending frequency: compareTo returns the other value minus this one, so 9 sorts
 * before 4.
 */
public class WordFreqForDb implements Comparable<WordFreqForDb> {

	int frequency;
	
	@Override
	public int compareTo(WordFreqForDb o) {
		
		return o.getFrequency() - frequency ;
	}

	public int getFrequency() {
		return frequency;
	}

}
