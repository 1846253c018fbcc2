package com.dalteren.flag.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        // Version 1. Raising it runs onUpgrade, which discards all history.
        super(context, "HISTORY_DATA", null, 1);
    }

    // Retrieve every item in the database
    public List<HistoryItem> getAllItems() {
        SQLiteDatabase db = this.getReadableDatabase();

        // The selection "id" passes rows with a non-zero, non-NULL id, which includes every
        // automatically assigned id. Rows come back highest id first.
        Cursor cursor = db.query("item", new String[]{"id", "title", "link"},
                "id", null, null, null, "id COLLATE NOCASE DESC" );

        List<HistoryItem> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: id, title, link.
            list.add(new HistoryItem(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2)));
        }

        cursor.close();
        db.close();
        return list;
    }

    // Remove a certain history item given its id in the database
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("item", "id = ? ", new String[]{id});
        db.close();
    }

    // Add an item to the history database, given its title and link
    public void addItem(String title, String link) {
        // Empty titles are skipped silently. A null title throws NullPointerException.
        if (title.isEmpty()) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("link", link);
        db.insert("item", null, values);
        db.close();
    }

    // Remove every item in the storage
    public void clearAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("item", null, null);
        db.close();
    }

    //This fires up, if our Database (HISTORY_DATA) does not exist
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id INTEGER PRIMARY KEY aliases the rowid, so inserts without an id get one assigned.
        db.execSQL("CREATE TABLE item(id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored entry is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS item");
        onCreate(db);
    }

}
