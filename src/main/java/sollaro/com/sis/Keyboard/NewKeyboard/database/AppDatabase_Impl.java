/*
 * Defines the database's actual schema of three tables: Word, WordSubset and WordSubsetSupport.
 * The open helper creates these tables on a fresh file and checks them against the expected
 * columns, indexes and foreign keys on later opens. It also turns on foreign-key enforcement each
 * time the database opens. clearAllTables empties all three tables in one transaction. The DAO is
 * built lazily, once per database object.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CombinedDao _combinedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument is schema version 1. The first string passed after the delegate must
    // match the identity hash that createAllTables writes into room_master_table, or opening an
    // existing file is treated as a schema change.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // wordId is a nullable INTEGER PRIMARY KEY, so SQLite assigns the rowid when a Word is
        // inserted with a null id. The unique index on word lets each word text appear at most
        // once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Word` (`wordId` INTEGER, `word` TEXT NOT NULL, `frequency` INTEGER NOT NULL, PRIMARY KEY(`wordId`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Word_word` ON `Word` (`word`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Word_frequency` ON `Word` (`frequency`)");
        // Deleting a Word row cascades to its WordSubset row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WordSubset` (`wordIdMap` INTEGER NOT NULL, PRIMARY KEY(`wordIdMap`), FOREIGN KEY(`wordIdMap`) REFERENCES `Word`(`wordId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The NO ACTION foreign key means that, with enforcement on, a statement fails if it
        // deletes a Word row still named by lowestWordIdMap.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WordSubsetSupport` (`wordSubsetSupportId` INTEGER, `highestFrequency` INTEGER NOT NULL, `lowestFrequency` INTEGER NOT NULL, `countOfRowsInSubsetTable` INTEGER NOT NULL, `lowestWordIdMap` INTEGER NOT NULL, PRIMARY KEY(`wordSubsetSupportId`), FOREIGN KEY(`lowestWordIdMap`) REFERENCES `Word`(`wordId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WordSubsetSupport_lowestWordIdMap` ON `WordSubsetSupport` (`lowestWordIdMap`)");
        // Row 42 of the master table holds the identity hash that later opens compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34482bff848f0faf370853c786ca3746')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Word`");
        _db.execSQL("DROP TABLE IF EXISTS `WordSubset`");
        _db.execSQL("DROP TABLE IF EXISTS `WordSubsetSupport`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsWord = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, notNull, primary-key position, default value and origin.
        // wordId is marked nullable at key position 1 to match the nullable INTEGER PRIMARY KEY.
        _columnsWord.put("wordId", new TableInfo.Column("wordId", "INTEGER", false, 1, null, 1));
        _columnsWord.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, 1));
        _columnsWord.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWord = new HashSet<TableInfo.Index>(2);
        _indicesWord.add(new TableInfo.Index("index_Word_word", true, Arrays.asList("word")));
        _indicesWord.add(new TableInfo.Index("index_Word_frequency", false, Arrays.asList("frequency")));
        final TableInfo _infoWord = new TableInfo("Word", _columnsWord, _foreignKeysWord, _indicesWord);
        final TableInfo _existingWord = TableInfo.read(_db, "Word");
        if (! _infoWord.equals(_existingWord)) {
          return new RoomOpenHelper.ValidationResult(false, "Word(sollaro.com.sis.Keyboard.NewKeyboard.database.Word).\n"
                  + " Expected:\n" + _infoWord + "\n"
                  + " Found:\n" + _existingWord);
        }
        final HashMap<String, TableInfo.Column> _columnsWordSubset = new HashMap<String, TableInfo.Column>(1);
        _columnsWordSubset.put("wordIdMap", new TableInfo.Column("wordIdMap", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordSubset = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are referenced table, onDelete, onUpdate, local columns and referenced
        // columns. They must match the CASCADE clauses in the CREATE statement exactly.
        _foreignKeysWordSubset.add(new TableInfo.ForeignKey("Word", "CASCADE", "CASCADE", Arrays.asList("wordIdMap"), Arrays.asList("wordId")));
        final HashSet<TableInfo.Index> _indicesWordSubset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordSubset = new TableInfo("WordSubset", _columnsWordSubset, _foreignKeysWordSubset, _indicesWordSubset);
        final TableInfo _existingWordSubset = TableInfo.read(_db, "WordSubset");
        if (! _infoWordSubset.equals(_existingWordSubset)) {
          return new RoomOpenHelper.ValidationResult(false, "WordSubset(sollaro.com.sis.Keyboard.NewKeyboard.database.WordSubset).\n"
                  + " Expected:\n" + _infoWordSubset + "\n"
                  + " Found:\n" + _existingWordSubset);
        }
        final HashMap<String, TableInfo.Column> _columnsWordSubsetSupport = new HashMap<String, TableInfo.Column>(5);
        _columnsWordSubsetSupport.put("wordSubsetSupportId", new TableInfo.Column("wordSubsetSupportId", "INTEGER", false, 1, null, 1));
        _columnsWordSubsetSupport.put("highestFrequency", new TableInfo.Column("highestFrequency", "INTEGER", true, 0, null, 1));
        _columnsWordSubsetSupport.put("lowestFrequency", new TableInfo.Column("lowestFrequency", "INTEGER", true, 0, null, 1));
        _columnsWordSubsetSupport.put("countOfRowsInSubsetTable", new TableInfo.Column("countOfRowsInSubsetTable", "INTEGER", true, 0, null, 1));
        _columnsWordSubsetSupport.put("lowestWordIdMap", new TableInfo.Column("lowestWordIdMap", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordSubsetSupport = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWordSubsetSupport.add(new TableInfo.ForeignKey("Word", "NO ACTION", "NO ACTION", Arrays.asList("lowestWordIdMap"), Arrays.asList("wordId")));
        final HashSet<TableInfo.Index> _indicesWordSubsetSupport = new HashSet<TableInfo.Index>(1);
        _indicesWordSubsetSupport.add(new TableInfo.Index("index_WordSubsetSupport_lowestWordIdMap", false, Arrays.asList("lowestWordIdMap")));
        final TableInfo _infoWordSubsetSupport = new TableInfo("WordSubsetSupport", _columnsWordSubsetSupport, _foreignKeysWordSubsetSupport, _indicesWordSubsetSupport);
        final TableInfo _existingWordSubsetSupport = TableInfo.read(_db, "WordSubsetSupport");
        if (! _infoWordSubsetSupport.equals(_existingWordSubsetSupport)) {
          return new RoomOpenHelper.ValidationResult(false, "WordSubsetSupport(sollaro.com.sis.Keyboard.NewKeyboard.database.WordSubsetSupport).\n"
                  + " Expected:\n" + _infoWordSubsetSupport + "\n"
                  + " Found:\n" + _existingWordSubsetSupport);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "34482bff848f0faf370853c786ca3746", "4ffb11743308d30feecb9bd3c941fc63");
    // The helper takes the file name from the builder configuration. The factory decides which
    // SQLite implementation opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // WordSubset rows are already removed here by the cascade. The explicit delete below then
      // finds nothing left.
      _db.execSQL("DELETE FROM `Word`");
      _db.execSQL("DELETE FROM `WordSubset`");
      _db.execSQL("DELETE FROM `WordSubsetSupport`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing folds the write-ahead log back into the main file. VACUUM runs only outside
      // an enclosing transaction, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Word","WordSubset","WordSubsetSupport");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CombinedDao.class, WordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CombinedDao getCombinedDao() {
    if (_combinedDao != null) {
      return _combinedDao;
    } else {
      synchronized(this) {
        if(_combinedDao == null) {
          _combinedDao = new WordDaoImpl(this);
        }
        return _combinedDao;
      }
    }
  }
}
