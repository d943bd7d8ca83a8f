/*
 * Stores typed settings as text rows in one SQLite table, one row per key. Each put method turns
 * its value into a string and passes it to saveValue, which upserts the row. Each get method reads
 * the string through loadValue and parses it, returning the caller's default when the key is
 * missing, empty or unparseable. Every public method is synchronized on the instance, so
 * concurrent calls on one object run one at a time.
 */
package com.bradaza.appsecurity.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class PrefStorage extends SQLiteOpenHelper {

    private static final String DB_NAME = "pw_prefs.db";
    private static final int DB_VERSION = 1;

    public static final String PREFS = "prefs";
    public static final String PREF_KEY = "pref_key";
    public static final String PREF_VALUE = "pref_value";


    /**
     * The key column is the primary key, which is what lets saveValue's CONFLICT_REPLACE overwrite
     * an existing entry instead of adding a duplicate row.
     */
    private static final String CREATE_PREF_TABLE = "CREATE TABLE " + PREFS + "(" + PREF_KEY + " text primary key, " + PREF_VALUE + " text)";

    public PrefStorage(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase pSQLiteDatabase) {
        pSQLiteDatabase.execSQL(CREATE_PREF_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase pSQLiteDatabase, int pOldVersion, int pNewVersion) {

    }

    public synchronized void putLong(String key, long value){
        saveValue(key, String.valueOf(value));
    }

    private synchronized void saveValue(String key, String value) {
        ContentValues lContentValues = new ContentValues();
        lContentValues.put(PREF_KEY, key);
        lContentValues.put(PREF_VALUE, value);
        // When the key already exists, REPLACE removes the old row and inserts the new one, so
        // each key holds only the last value written.
        getWritableDatabase().insertWithOnConflict(PREFS, null, lContentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void putInt(String key, int value){
        saveValue(key, String.valueOf(value));
    }

    public synchronized int getInt(String key, int defaultVal){
        String lValue = loadValue(key);
        int lReturn = defaultVal;
        // Null or empty text falls back to the default; text such as "abc" makes parseInt throw,
        // which is caught, so the default is returned then too.
        if(!TextUtils.isEmpty(lValue)){
            try {
                lReturn = Integer.parseInt(lValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    private synchronized String loadValue(String key) {
        Cursor lCursor = null;
        try{
            // Returns null both when no row matches and when the query throws, so callers cannot
            // tell a missing key from a read error.
            lCursor = getReadableDatabase().query(PREFS, null, PREF_KEY + " = ?", new String[]{key}, null, null, null,null);
            String result = null;
            if(lCursor.moveToFirst()){
                result = lCursor.getString(lCursor.getColumnIndex(PREF_VALUE));
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(lCursor != null) lCursor.close();
        }

        return null;
    }

    public synchronized boolean contains(String key) {
        String lValue = loadValue(key);
        // A row holding an empty string counts as absent here, the same as a missing row.
        return !TextUtils.isEmpty(lValue);
    }

    public synchronized long getLong(String key, long defaultVal) {
        String lValue = loadValue(key);
        long lReturn = defaultVal;
        if(!TextUtils.isEmpty(lValue)){
            try {
                lReturn = Long.parseLong(lValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    public synchronized PrefStorage remove(String key) {
        getWritableDatabase().delete(PREFS, PREF_KEY + " = ?", new String[]{key});
        return this;
    }

    public synchronized boolean getBoolean(String key, boolean defaultVal) {
        String lValue = loadValue(key);
        boolean lReturn = defaultVal;
        if(!TextUtils.isEmpty(lValue)){
            try {
                // Only the integer 1 reads as true and any other integer reads as false; the text
                // "true" stored through putString fails to parse, so the default comes back.
                lReturn = Integer.parseInt(lValue) == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    public synchronized void commit() {
        //values are written immediately, nothing to commit
    }

    public synchronized void putBoolean(String key, boolean value){
        // Writes "1" or "0" so that getBoolean's integer parse reads it back.
        saveValue(key, String.valueOf(value ? 1 : 0));
    }

    /**
     * Unlike the other getters this takes no default and gives null for a missing key.
     */
    public synchronized String getString(String key) {
        return loadValue(key);
    }

    public synchronized void putString(String key, String value){
        saveValue(key, value);
    }

}
