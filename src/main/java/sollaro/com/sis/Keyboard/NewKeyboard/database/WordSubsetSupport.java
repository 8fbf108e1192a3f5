/*
 * Summary row for the subset: frequency bounds, row count and the id of the lowest-frequency word.
 * The four-argument constructor always sets the id to 1, so every row built this way shares
 * primary key 1.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

class WordSubsetSupport {
    Long subsetSupportId = null;

    long highestFrequency;
    long lowestFrequency;
    long countOfRowsInSubsetTable;

    long lowestWordIdMap;

    WordSubsetSupport() {
    }

    WordSubsetSupport(long maxFrequency, long minFrequency, long countOfRecords, long lowestMap) {
        highestFrequency = maxFrequency;
        lowestFrequency = minFrequency;
        countOfRowsInSubsetTable = countOfRecords;
        lowestWordIdMap = lowestMap;
        subsetSupportId = 1L;
    }
}
