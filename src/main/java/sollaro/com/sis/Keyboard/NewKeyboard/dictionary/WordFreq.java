/*
 * Orders by descending frequency: compareTo returns the other value minus this one, so 9 sorts
 * before 4.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.dictionary;

public class WordFreq implements Comparable<WordFreq> {

	int frequency;
	
	@Override
	public int compareTo(WordFreq o) {
		
		return o.getFrequency() - frequency ;
	}

	public int getFrequency() {
		return frequency;
	}

}
