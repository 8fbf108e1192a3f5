/*
 * Keeps two same-shaped SQLite tables of saved stickers, one per sticker list, keyed by the
 * sticker id as text. The public insert, lookup and delete methods each pick a table and hand off
 * to the shared private insert and savedId helpers. Lookups only tell whether an id is saved,
 * returning the id or an empty string, and every call opens the database through the helper when
 * it needs it.
 */
package sollaro.com.sis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stickers a user saved from the two sticker lists, each list in its own table: the picture,
 * the sticker's id and its name.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "stickers.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_STICKERS = "stickers";
    private static final String TABLE_STICKERS2 = "stickers2";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a sticker appears at most once per table; the picture is
        // stored as raw bytes.
        db.execSQL("CREATE TABLE " + TABLE_STICKERS + " (id TEXT PRIMARY KEY, name TEXT, image BLOB)");
        db.execSQL("CREATE TABLE " + TABLE_STICKERS2 + " (id TEXT PRIMARY KEY, name TEXT, image BLOB)");
    }

    /**
     * Version 1 has no upgrade steps, so raising DATABASE_VERSION without adding any leaves the
     * old tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertData(byte[] image, String id, String name) {
        insert(TABLE_STICKERS, image, id, name);
    }

    public void insertData2(byte[] image, String id, String name) {
        insert(TABLE_STICKERS2, image, id, name);
    }

    /** The sticker's id as text when it is saved in the first list, else "". */
    public String getName2(int id) {
        return savedId(TABLE_STICKERS, id);
    }

    /** The same for the second list. */
    public String agetName2(int id) {
        return savedId(TABLE_STICKERS2, id);
    }

    /**
     * deleteData2 removes from the first table and deleteData3 from the second; deleting an id
     * that is not saved changes nothing.
     */
    public void deleteData2(String id) {
        getWritableDatabase().delete(TABLE_STICKERS, "id = ?", new String[]{id});
    }

    public void deleteData3(String id) {
        getWritableDatabase().delete(TABLE_STICKERS2, "id = ?", new String[]{id});
    }

    private void insert(String table, byte[] image, String id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("image", image);
        // CONFLICT_REPLACE swaps out an existing row with the same id, so saving a sticker twice
        // updates its name and image instead of failing.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String savedId(String table, int id) {
        // The int id becomes text to match the TEXT column, so 42 matches a stored "42" but not
        // "042".
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            // try-with-resources closes the cursor on every path; no matching row gives "" rather
            // than null.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
