package com.dalteren.flag.util2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class FlagDatabase extends SQLiteOpenHelper {
    private static final String TAG = "FlagDatabase";

    public FlagDatabase(Context context) {
        // create a database
        super(context, "FLAG_DATABASE", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // create tables to hold account information
        sqLiteDatabase.execSQL("CREATE TABLE user("
                + "id INTEGER PRIMARY KEY,"
                + "email TEXT UNIQUE,"
                + "points TEXT,"
                + "money TEXT,"
                + "request TEXT"
                + ")");
        Log.d(TAG, "Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // drop existing tables
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS user");
        // recreate table
        onCreate(sqLiteDatabase);
    }

    /**
     * get user account information from the Sqlite database
     *
     * @return hash map object
     */
    public HashMap<String, String> getUser() {
        // create hash map object
        HashMap<String, String> user = new HashMap<>();
        // get sqlite database
        SQLiteDatabase database = getReadableDatabase();
        // query and move it to first cursor position
        String querySql = "SELECT  * FROM user";
        Cursor cursor = database.rawQuery(querySql, null);
        cursor.moveToFirst();
        // count dataset
        if (cursor.getCount() > 0) {
            // set user values
            user.put("email", cursor.getString(1));
            user.put("points", cursor.getString(2));
            user.put("money", cursor.getString(3));
            user.put("request", cursor.getString(4));
        }
        cursor.close();
        database.close();
        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());
        return user;
    }

    /**
     * inset new user to user account table
     *
     * @param email   user email
     * @param points  total user points
     * @param money   total user money
     * @param request total money request
     */
    public void insertUser(String email, String points,
                           String money, String request) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("email", email);
        contentValues.put("points", points);
        contentValues.put("money", money);
        contentValues.put("request", request);

        long id = database.insert("user", null, contentValues);
        database.close();
        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    public void clearUser() {
        SQLiteDatabase database = getWritableDatabase();
        // delete all rows to the table
        database.delete("user", null, null);
        database.close();
        Log.d(TAG, "Deleted all user info from sqlite");
    }
}
