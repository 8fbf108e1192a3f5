/*
 * Keeps one process-wide Room database stored in the_database.db and exposes its single combined
 * DAO. The concrete subclass supplies the schema and the DAO. getInstance builds the database on
 * its first call, with the callback attached.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract CombinedDao getCombinedDao();

    private static volatile AppDatabase instance;

    /**
     * Once the instance exists, later calls return it and ignore the context they pass.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, AppDatabase.class, "the_database.db")
                    .addCallback(callback)
                    .build();
        }
        return instance;
    }

    private static Callback callback = new Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };
}
