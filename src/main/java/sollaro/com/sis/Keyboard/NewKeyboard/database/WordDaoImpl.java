/*
 * Stores and queries words and their usage counts in a Room database. The Word table holds each
 * word and its frequency, WordSubset holds word ids that point into Word, and WordSubsetSupport
 * caches statistics about that subset. Inserts go through insertion adapters that skip conflicting
 * rows. Updates and deletes reuse shared prepared statements, each acquired, bound, executed
 * inside a transaction and then released. Reads run a RoomSQLiteQuery and map cursor columns onto
 * entity fields. The cached statistics change only when trimSubsets runs, so countSubsetRows
 * reports the last refresh rather than the live table.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDaoImpl extends CombinedDao {
	// Every statement and query runs against this database, and each write opens and closes its
	// own transaction on it.
	private final RoomDatabase __db;
	
	// OR IGNORE drops a row that breaks a constraint instead of failing, and insertAndReturnId
	// then returns -1 instead of a row id.
	private final EntityInsertionAdapter<Word> __insertionAdapterOfWord;
	
	private final EntityInsertionAdapter<WordSubset> __insertionAdapterOfWordSubset;
	
	private final EntityInsertionAdapter<WordSubsetSupport> __insertionAdapterOfWordSubsetSupport;
	
	private final SharedSQLiteStatement __preparedStmtOfIncrementFrequency;
	
	private final SharedSQLiteStatement __preparedStmtOfUpdateSupport;
	
	private final SharedSQLiteStatement __preparedStmtOfDeleteLowest;
	
	public WordDaoImpl(RoomDatabase __db) {
		super();
		this.__db = __db;
		this.__insertionAdapterOfWord = new EntityInsertionAdapter<Word>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR IGNORE INTO `Word` (`wordId`,`word`,`frequency`) VALUES (?,?,?)";
			}
			
			@Override
			public void bind(SupportSQLiteStatement stmt, Word value) {
				// Parameter positions follow the column order in createQuery. Nullable fields are
				// bound as SQL NULL, and the primitive frequency is always bound.
				if (value.wordId == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindLong(1, value.wordId);
				}
				if (value.word == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.word);
				}
				stmt.bindLong(3, value.frequency);
			}
		};
		// A subset row carries only the id of the Word it refers to, bound at position 1.
		this.__insertionAdapterOfWordSubset = new EntityInsertionAdapter<WordSubset>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR IGNORE INTO `WordSubset` (`wordIdMap`) VALUES (?)";
			}
			
			@Override
			public void bind(SupportSQLiteStatement stmt, WordSubset value) {
				stmt.bindLong(1, value.wordIdMap);
			}
		};
		this.__insertionAdapterOfWordSubsetSupport = new EntityInsertionAdapter<WordSubsetSupport>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR IGNORE INTO `WordSubsetSupport` (`wordSubsetSupportId`,`highestFrequency`,`lowestFrequency`,`countOfRowsInSubsetTable`,`lowestWordIdMap`) VALUES (?,?,?,?,?)";
			}
			
			@Override
			public void bind(SupportSQLiteStatement stmt, WordSubsetSupport value) {
				// A null support id is bound as NULL; the four statistics are primitives and are
				// always bound.
				if (value.subsetSupportId == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindLong(1, value.subsetSupportId);
				}
				
				stmt.bindLong(2, value.highestFrequency);
				stmt.bindLong(3, value.lowestFrequency);
				stmt.bindLong(4, value.countOfRowsInSubsetTable);
				stmt.bindLong(5, value.lowestWordIdMap);
			}
		};
		// Adds one to the frequency of every Word row whose word equals the bound string. IN with
		// a single placeholder works like equality.
		this.__preparedStmtOfIncrementFrequency = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE word SET frequency = frequency +1 WHERE word IN (?)";
				return _query;
			}
		};
		// Has no WHERE clause, so every support row is recomputed from the join of WordSubset and
		// Word. For example, subset words with frequencies 3, 7 and 5 give count 3, lowest 3,
		// highest 7, and the id of the word with 3. On an empty subset, coalesce turns min and max
		// into 0, while lowestWordIdMap has no coalesce and becomes NULL.
		this.__preparedStmtOfUpdateSupport = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE wordsubsetsupport SET countOfRowsInSubsetTable = (SELECT count(*) FROM wordsubset), lowestWordIdMap = (SELECT word.wordId FROM wordsubset JOIN word ON wordsubset.wordIdMap = word.wordId ORDER BY frequency ASC LIMIT 1),lowestFrequency = (SELECT coalesce(min(frequency),0) FROM wordsubset JOIN word ON wordsubset.wordIdMap = word.wordId),highestFrequency = (SELECT coalesce(max(frequency),0) FROM wordsubset JOIN word ON wordsubset.wordIdMap = word.wordId)";
				return _query;
			}
		};
		// Deletes only the subset entry whose word has the smallest frequency, and ties go to
		// whichever row SQLite returns first. On an empty subset the subquery yields NULL, which
		// matches no row, so nothing is deleted.
		this.__preparedStmtOfDeleteLowest = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM wordsubset WHERE wordIdMap= (SELECT wordsubset.wordIdMap FROM wordsubset JOIN word ON wordsubset.wordIdMap = word.wordId ORDER BY frequency ASC LIMIT 1)";
				return _query;
			}
		};
	}

	// The insert commits only if setTransactionSuccessful runs. An exception skips that call, and
	// endTransaction then rolls the insert back. The result is the new row id, or -1 if the row
	// was ignored.
	@Override
	long insertWord(final Word word) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			final long _result = __insertionAdapterOfWord.insertAndReturnId(word);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	long insertSubset(final WordSubset wordSubset) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			final long _result = __insertionAdapterOfWordSubset.insertAndReturnId(wordSubset);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}
	
	@Override
	long insertSubsetSupport(final WordSubsetSupport wordSubsetSupport) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			final long _result = __insertionAdapterOfWordSubsetSupport.insertAndReturnId(wordSubsetSupport);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}
	
	// Runs the frequency-increment statement for the given word, so the matching Word row gains
	// one. A null word binds NULL, and word IN (NULL) matches no row. The statement is released in
	// finally so the shared instance can be reused even after a failure.
	@Override
	public void deleteWord(final String word) {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementFrequency.acquire();
		if (word == null) {
			_stmt.bindNull(1);
		} else {
			_stmt.bindString(1, word);
		}
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfIncrementFrequency.release(_stmt);
		}
	}
	
	@Override
	void trimSubsets() {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSupport.acquire();
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfUpdateSupport.release(_stmt);
		}
	}

	@Override
	void deleteLowestWord() {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLowest.acquire();
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteLowest.release(_stmt);
		}
	}
	
	@Override
	public List<Word> getAllWords() {
		// The inner join keeps only subset entries whose id matches an existing Word, and with no
		// ORDER BY the order of the list is unspecified.
		final String _sql = "SELECT `wordId`, `word`, `frequency` FROM (SELECT * FROM wordsubset JOIN word ON word.wordId == wordsubset.wordIdMap)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordId");
			final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
			final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
			// The list is sized from the cursor count so it does not need to grow while rows are
			// added.
			final List<Word> _result = new java.util.ArrayList<Word>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final Word _item;
				_item = new Word();
				if (_cursor.isNull(_cursorIndexOfWordId)) {
					_item.wordId = null;
				} else {
					_item.wordId = _cursor.getLong(_cursorIndexOfWordId);
				}
				if (_cursor.isNull(_cursorIndexOfWord)) {
					_item.word = null;
				} else {
					_item.word = _cursor.getString(_cursorIndexOfWord);
				}
				_item.frequency = _cursor.getLong(_cursorIndexOfFrequency);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
	
	@Override
	long countSubsetRows() {
		// Reads the cached count instead of counting WordSubset rows. If the support table has
		// several rows, only the first is used. An empty support table gives 0.
		final String _sql = "SELECT countOfRowsInSubsetTable FROM wordsubsetsupport";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final long _result;
			if(_cursor.moveToFirst()) {
				_result = _cursor.getLong(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
	
	@Override
	public Word findWord(final String word) {
		// Returns the first matching Word, or null when none matches; a null argument always ends
		// with null. Columns are looked up by name because SELECT * fixes no order.
		final String _sql = "SELECT * FROM word WHERE word IN (?)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (word == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, word);
		}
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordId");
			final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
			final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
			final Word _result;
			if(_cursor.moveToFirst()) {
				_result = new Word();
				if (_cursor.isNull(_cursorIndexOfWordId)) {
					_result.wordId = null;
				} else {
					_result.wordId = _cursor.getLong(_cursorIndexOfWordId);
				}
				if (_cursor.isNull(_cursorIndexOfWord)) {
					_result.word = null;
				} else {
					_result.word = _cursor.getString(_cursorIndexOfWord);
				}
				_result.frequency = _cursor.getLong(_cursorIndexOfFrequency);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
	
	@Override
	WordSubsetSupport getSubsetSupport() {
		// Returns the first support row, or null while the support table is empty.
		final String _sql = "SELECT * FROM wordsubsetsupport LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfWordSubsetSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordSubsetSupportId");
			final int _cursorIndexOfHighestFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "highestFrequency");
			final int _cursorIndexOfLowestFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "lowestFrequency");
			final int _cursorIndexOfCountOfRowsInSubsetTable = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfRowsInSubsetTable");
			final int _cursorIndexOfLowestWordIdMap = CursorUtil.getColumnIndexOrThrow(_cursor, "lowestWordIdMap");
			final WordSubsetSupport _result;
			if(_cursor.moveToFirst()) {
				_result = new WordSubsetSupport();
				if (_cursor.isNull(_cursorIndexOfWordSubsetSupportId)) {
					_result.subsetSupportId = null;
				} else {
					_result.subsetSupportId = _cursor.getLong(_cursorIndexOfWordSubsetSupportId);
				}
				_result.highestFrequency = _cursor.getLong(_cursorIndexOfHighestFrequency);
				_result.lowestFrequency = _cursor.getLong(_cursorIndexOfLowestFrequency);
				_result.countOfRowsInSubsetTable = _cursor.getLong(_cursorIndexOfCountOfRowsInSubsetTable);
				_result.lowestWordIdMap = _cursor.getLong(_cursorIndexOfLowestWordIdMap);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
	
	@Override
	long countSubsetSupportRows() {
		// SQLite's count() with no argument counts rows and always returns one row, so the zero
		// branch runs only if the cursor comes back empty.
		final String _sql = "SELECT count() FROM wordsubsetsupport";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final long _result;
			if(_cursor.moveToFirst()) {
				_result = _cursor.getLong(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// No type converters are needed, because every mapped field is a long or a String.
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

}
