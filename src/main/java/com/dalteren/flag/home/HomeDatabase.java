/*
 * Keeps home shortcuts in the SQLite table "item" (integer primary key id, title, url) of the
 * database "HOME_DATA". Each method opens the database, runs one query or change and closes it, so
 * no handle stays open between calls. An upgrade drops the table and creates it again empty.
 */
package com.dalteren.flag.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeDatabase extends SQLiteOpenHelper {

    public HomeDatabase(Context context) {
        super(context, "HOME_DATA", null, 1);
    }

    // Retrieve every shortcut, oldest first, so positions stay stable between calls
    public List<HomeItem> getAllItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns come back in this array's order, and the index reads below rely on it: 0 is id,
        // 1 is title, 2 is url.
        Cursor cursor = db.query("item", new String[]{"id", "title", "url"},
                null, null, null, null, "id ASC");

        List<HomeItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new HomeItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return list;
    }

    public void insertItem(String title, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // id is left out so SQLite assigns it, because an INTEGER PRIMARY KEY column takes the
        // next rowid.
        db.insert("item", null, values);
        db.close();
    }

    public void updateItem(HomeItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        // Rows are matched by id only, and an id with no row changes nothing.
        db.update("item", values, "id = ?", new String[]{String.valueOf(item.getId())});
        db.close();
    }

    public void deleteItem(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("item", "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE item(id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS item");
        onCreate(db);
    }
}
