/*
 * nextInt hands out consecutive integers per key. It reads the stored value, returns it and writes
 * back that value plus one. On the first call for a key it instead inserts startValue plus one and
 * returns startValue. Both overloads are synchronized on the instance, so calls through one
 * SequenceDatabase do not interleave their read and write. A return of 0 means the update matched
 * no row or an exception was thrown.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.database.AbstractDatabase;

/**
 * Named integer counters stored one row per key in selrorix_seq.
 */
public class SequenceDatabase extends AbstractDatabase {
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_KEY = "_seq_key";
    private static final String COLUMN_VALUE = "_seq_value";
    /**
     * _seq_key has no unique constraint; nextInt reads the first row that matches the key.
     */
    private static final String CREATE = "create table if not exists " + "selrorix_seq" + " ( "
    +  COLUMN_ID +  " integer primary key autoincrement,"
    +  COLUMN_KEY +  " varchar(64),"
    +  COLUMN_VALUE +  " int)";
    private static final String WHERE = COLUMN_KEY +  "=?";
    private final ILogger log = LoggerFactory.getLogger(getClass());

    public SequenceDatabase() {
        super("selrorix_seq");
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion,int newVersion) {
        // Only upgrades from versions below 9 create the table; IF NOT EXISTS makes it a no-op
        // when the table is already there.
        if (oldVersion < 9) {
            onCreate(sqlitedatabase);
        }
    }

    /**
     * Counters started here begin at 1: the first call returns 1 and stores 2, and the next call
     * returns 2 and stores 3.
     */
    public synchronized int nextInt(String name){
        return nextInt(name,1);
    }
    
    public synchronized int nextInt(String name, int startValue) {
        Cursor cursor = null;
        int nextValue;
        try {
            cursor = query(getContent_uri(),new String[]{COLUMN_VALUE},WHERE, new String[]{name}, null);
            if (cursor.moveToFirst()) {
                nextValue = cursor.getInt(0);
                // The stored value is the next one to hand out, so it is returned once the row has
                // been advanced by one.
                if (update(name,(nextValue + 1)) > 0) {
                    return nextValue;
                } else {
                    return 0;
                }
            }else {
                // insert catches and logs its own errors, so startValue is returned even if the
                // row was not written.
                insert(name, startValue + 1);
                return startValue;
            }
        } catch (Exception e) {
            log.error("",e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return 0;
    }
    
    
    
    /**
     * The value stored here is the next one nextInt will return, not the one it just returned.
     */
    private void insert(String name, int startValue){
        try {  
            ContentValues contentValues = new ContentValues();  
            contentValues.put(COLUMN_KEY, name);  
            contentValues.put(COLUMN_VALUE, startValue);  
            insert(getContent_uri(), contentValues);
        } catch (Exception e) {
            log.error("",e);
        }
    }
    
    private int update(String name,int value){
        int ret = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_VALUE, value);
            ret = update(getContent_uri(),contentValues,WHERE, new String[] {name});
        }catch (Exception e) {
            log.error("",e);
        }
        return ret;
    }
    
}
