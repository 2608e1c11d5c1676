/*
 * Keeps one row per push message type in the push_message table, pairing the type with a long time
 * value. initTable adds a row with time 0 for each requested type that getAllTasks does not
 * already return. updateByType overwrites a type's time, or inserts the row when the type is
 * missing. PushTask carries a type and time between callers and these methods, and can be built
 * from a PushMessageData whose time string is parsed to a long. Database errors are logged and not
 * thrown to the caller.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.database.AbstractDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushMessageDatabase extends AbstractDatabase {
    /**
     * These four type keys are public for callers; nothing in this class uses them.
     */
    public static final String PUBLIC_PAGE_TYPE = "publicPage";
    public static final String FLASH_CONTENT_TYPE = "flash_content";
    public static final String NOTIFICATION_TYPE = "notification";
    public static final String SUSPENSION_VIEW_TYPE = "suspension_view";
    /**
     * _type is the primary key, so each type has at most one row; IF NOT EXISTS makes running this
     * statement again a no-op when the table already exists.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS  push_message (_type VARCHAR(50) PRIMARY KEY ,_time long )";
    private static final String COLUMN_TIME = "_time";
    private static final String COLUMN_TYPE = "_type";
    private static ILogger log = LoggerFactory.getLogger(PushMessageDatabase.class);

    public PushMessageDatabase() {
        super("push_message");
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase) {
        log.info("[PushMessageDatabase] oncreate  ,sql : " + CREATE);
        sqlitedatabase.execSQL(CREATE);
        log.info("[PushMessageDatabase] oncreate finish");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
        // Only upgrades from versions below 15 create the table; from 15 on this method does
        // nothing.
        if(oldVersion < 15){
            sqlitedatabase.execSQL(CREATE);
        }
    }
    
    /**
     * The caller's set is modified: types already stored are removed from it, so afterwards it
     * holds only the types this call inserted. Example: with {notification} stored and an argument
     * of {notification, flash_content}, flash_content is inserted with time 0 and the set is left
     * as {flash_content}.
     */
    public void initTable(Set<String> typeSet) {
        List<PushTask> queryList = getAllTasks();
        HashSet<String> hasTypeSet = new HashSet<String>();
        for (PushTask task : queryList) {
            hasTypeSet.add(task.getType());
        }
        typeSet.removeAll(hasTypeSet);
        for (String type : typeSet) {
            log.info("[PushMessageDatabase] insert type : " + type);
            PushTask task = new PushTask();
            task.setType(type);
            task.setTime(0);
            insert(task);
        }
    }   

    /**
     * Any exception from the insert is logged and dropped, so the caller cannot tell whether the
     * row was written.
     */
    private void insert(PushTask task) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_TYPE, task.getType());
            contentValues.put(COLUMN_TIME, task.getTime());
            insert(getContent_uri(), contentValues);
        } catch (Exception e) {
            log.error("[PushMessageDatabase]",e);
        }
    }

    /**
     * Reads every row with no selection or order. If the query or a read throws, the rows read so
     * far are returned, so an empty list can mean either no rows or a failure.
     */
    public List<PushTask> getAllTasks() {
        List<PushTask> list = new ArrayList<PushTask>();
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), null, null, null, null);
            while (cursor.moveToNext()) {
                PushTask task = new PushTask();
                task.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
                task.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
                list.add(task);
            }
        } catch (Exception e) {
            log.error("",e);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Returns the number of rows updated. That number is 0 both when the type was missing and was
     * inserted instead, and when an exception occurred.
     */
    public int updateByType(PushTask task){
        int ret = 0;
        try {   
            log.info("[PushMessageDatabase]  updating {}",task.getType());
            // Existence is checked first so that a missing type is inserted rather than matching
            // zero rows in the update. The cursor is closed before either write.
            Cursor cursor = query(getContent_uri(), null,  COLUMN_TYPE +  "=?", new String[] {task.getType()}, null);
            boolean exists;
            try {
                exists = cursor.moveToNext();
            } finally {
                cursor.close();
            }
            if(exists){
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_TIME, task.getTime());
                contentValues.put(COLUMN_TYPE, task.getType());
                ret = update(getContent_uri(), contentValues, COLUMN_TYPE +  "=?", new String[] {task.getType()});
            }else{
                log.info("[PushMessageDatabase]  update but insert {}", task.getType());
                insert(task);
            }
        }catch (Exception e) {
            log.error("[PushMessageDatabase]",e);
        }
        return ret;
    }

    public static class PushTask{
        private String type;
        private long time;
        
        public PushTask(){
        
        }
        
        public PushTask(String type,long time){
            this.type = type;
            this.time = time;
        }
        
        /**
         * The time is parsed from the data's time string, with 0 given to parseLong as the
         * default.
         */
        public PushTask(PushMessageData data){
            this.type = data.getType();
            this.time = StringUtils.parseLong(data.getTime(), 0);
        }
        
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public long getTime() {
            return time;
        }
        public void setTime(long time) {
            this.time = time;
        }
    }
}
