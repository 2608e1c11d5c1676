/*
 * Stores wallpaper resource records in one SQLite table named wallpaper_resource and reads them
 * back as WallpaperResourceData objects. insertBatch writes each record by trying updateResource
 * by id and falling back to insertResource. Both methods flatten the nested image and thumbnail
 * objects into prefixed columns and stamp the current time. Reads use the shared COLUMN_PARAM
 * projection, which parserLocalData maps back by position, or return live cursors of enabled rows
 * of one type, optionally narrowed by a pipe-delimited tag. onCreate builds the full schema, and
 * onUpgrade adds the columns that older schema versions lacked.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.database.AbstractDatabase;

import java.util.ArrayList;
import java.util.List;

public class WallpaperResourceDatabase extends AbstractDatabase {
    private ILogger log = LoggerFactory.getLogger(this.getClass());
    // table
    private static final String CREATE = "create table if not exists wallpaper_resource "
            + "(_id int primary key," 
            + "_type varchar(64),"
            + "_height int,"
            + "_width int,"
            + "_covered int," 
            + "_iscale int," 
            + "_screen int,"
            + "_layer int," 
            + "_interact varchar(64),"
            + "_app_package varchar(64)," 
            + "_app_url varchar(64),"
            + "_image_url varchar(100)," 
            + "_image_path varchar(100)," 
            + "_image_hash varchar(32),"
            + "_image_length int," 
            + "_thumbnail_url varchar(100)," 
            + "_thumbnail_path varchar(100)," 
            + "_thumbnail_hash varchar(32),"
            + "_thumbnail_length int," 
            + "_enabled int," 
            + "_sub_id int," 
            + "_time long," 
            + "_limit int," 
            + "_tags varchar(100)"
            + ")";

    // colmns
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TYPE = "_type";
    private static final String COLUMN_HEIGHT = "_height";
    private static final String COLUMN_WIDTH = "_width";
    private static final String COLUMN_COVERED = "_covered";
    private static final String COLUMN_ISCALE = "_iscale";
    private static final String COLUMN_SCREEN = "_screen";
    private static final String COLUMN_LAYER = "_layer";
    private static final String COLUMN_INTERACT = "_interact";
    private static final String COLUMN_APP_PACKAGE = "_app_package";
    private static final String COLUMN_APP_URL = "_app_url";
    private static final String COLUMN_IMAGE_URL = "_image_url";
    private static final String COLUMN_IMAGE_PATH = "_image_path";
    private static final String COLUMN_IMAGE_HASH = "_image_hash";
    private static final String COLUMN_IMAGE_LENGTH = "_image_length";
    private static final String COLUMN_THUMBNAIL_URL = "_thumbnail_url";
    private static final String COLUMN_THUMBNAIL_PATH = "_thumbnail_path";
    private static final String COLUMN_THUMBNAIL_HASH = "_thumbnail_hash";
    private static final String COLUMN_THUMBNAIL_LENGTH = "_thumbnail_length";
    private static final String COLUMN_ENABLED = "_enabled";
    private static final String COLUMN_SUB_ID = "_sub_id";
    /**
     * Written on every insert and update and used as the first sort key of the type cursors, so a
     * re-saved row moves to the front. It is the last column of COLUMN_PARAM, and parserLocalData
     * does not read it.
     */
    private static final String COLUMN_TIME = "_time";
    private static final String COLUMN_LIMIT = "_limit";
    private static final String COLUMN_TAGS = "_tags";
    // colms
    private static final String[] COLUMN_PARAM = { 
        COLUMN_ID, 
        COLUMN_TYPE, 
        COLUMN_WIDTH, 
        COLUMN_HEIGHT,
        COLUMN_COVERED, 
        COLUMN_ISCALE, 
        COLUMN_SCREEN, 
        COLUMN_LAYER,
        COLUMN_INTERACT, 
        COLUMN_APP_PACKAGE, 
        COLUMN_APP_URL, 
        COLUMN_IMAGE_HASH, 
        COLUMN_IMAGE_LENGTH,
        COLUMN_IMAGE_PATH, 
        COLUMN_IMAGE_URL, 
        COLUMN_THUMBNAIL_HASH, 
        COLUMN_THUMBNAIL_LENGTH, 
        COLUMN_THUMBNAIL_PATH,
        COLUMN_THUMBNAIL_URL, 
        COLUMN_ENABLED, 
        COLUMN_SUB_ID, 
        COLUMN_LIMIT, 
        COLUMN_TAGS,
        COLUMN_TIME 
    };
    // where
    private static final String WHERE_ID = "_id=?";
    /**
     * Only rows whose _enabled holds 1 are returned, so rows stored with any other value, or with
     * null, stay out of the type cursors.
     */
    private static final String WHERE_TYPE_ENABLED = "_type=? and _enabled=1";
    /**
     * The second argument is the LIKE pattern that getCursorByTypeAndTags builds, not the raw tag.
     */
    private static final String WHERE_TYPE_TAGS_ENABLED = "_type=? and _enabled=1 and _tags like ?";
    /**
     * Treats a null column and an empty string alike. After the _tags column is added by
     * onUpgrade, rows that already existed hold null and so match here.
     */
    private static final String WHERE_TAGS_EMPTY = "_tags is null or _tags=''";

    public WallpaperResourceDatabase() {
        super("wallpaper_resource");
    }

    /**
     * Writes every column, including the id, to the table URI. getImage() and getThumbnail() must
     * return non-null objects, or this throws before anything is stored.
     */
    public void insertResource(WallpaperResourceData resourceData) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_ID, resourceData.getId());
        value.put(COLUMN_TYPE, resourceData.getType());
        value.put(COLUMN_WIDTH, resourceData.getWidth());
        value.put(COLUMN_HEIGHT, resourceData.getHeight());
        value.put(COLUMN_COVERED, resourceData.getCovered());
        value.put(COLUMN_ISCALE, resourceData.getIscale());
        value.put(COLUMN_SCREEN, resourceData.getScreen());
        value.put(COLUMN_LAYER, resourceData.getLayer());
        value.put(COLUMN_INTERACT, resourceData.getInteract());
        value.put(COLUMN_APP_PACKAGE, resourceData.getApp_package());
        value.put(COLUMN_APP_URL, resourceData.getApp_url());
        value.put(COLUMN_IMAGE_URL, resourceData.getImage().getUrl());
        value.put(COLUMN_IMAGE_PATH, resourceData.getImage().getPath());
        value.put(COLUMN_IMAGE_HASH, resourceData.getImage().getHash());
        value.put(COLUMN_IMAGE_LENGTH, resourceData.getImage().getLength());
        value.put(COLUMN_THUMBNAIL_URL, resourceData.getThumbnail().getUrl());
        value.put(COLUMN_THUMBNAIL_PATH, resourceData.getThumbnail().getPath());
        value.put(COLUMN_THUMBNAIL_HASH, resourceData.getThumbnail().getHash());
        value.put(COLUMN_THUMBNAIL_LENGTH, resourceData.getThumbnail().getLength());
        value.put(COLUMN_ENABLED, resourceData.getEnabled());
        value.put(COLUMN_SUB_ID, resourceData.getSub_id());
        // The stored time is the moment of saving, not any time carried by resourceData, and it
        // sets the newest-first order of the type cursors.
        value.put(COLUMN_TIME, System.currentTimeMillis());
        value.put(COLUMN_LIMIT, resourceData.getLimit());
        value.put(COLUMN_TAGS, resourceData.getTags());

        insert(getContent_uri(), value);
    }

    /**
     * Writes the same columns as insertResource except the id, which instead selects the row
     * through WHERE_ID. insertBatch uses the returned count of changed rows to tell whether the id
     * already existed.
     */
    private int updateResource(WallpaperResourceData resourceData) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_TYPE, resourceData.getType());
        value.put(COLUMN_WIDTH, resourceData.getWidth());
        value.put(COLUMN_HEIGHT, resourceData.getHeight());
        value.put(COLUMN_COVERED, resourceData.getCovered());
        value.put(COLUMN_ISCALE, resourceData.getIscale());
        value.put(COLUMN_SCREEN, resourceData.getScreen());
        value.put(COLUMN_LAYER, resourceData.getLayer());
        value.put(COLUMN_INTERACT, resourceData.getInteract());
        value.put(COLUMN_APP_PACKAGE, resourceData.getApp_package());
        value.put(COLUMN_APP_URL, resourceData.getApp_url());
        value.put(COLUMN_IMAGE_URL, resourceData.getImage().getUrl());
        value.put(COLUMN_IMAGE_PATH, resourceData.getImage().getPath());
        value.put(COLUMN_IMAGE_HASH, resourceData.getImage().getHash());
        value.put(COLUMN_IMAGE_LENGTH, resourceData.getImage().getLength());
        value.put(COLUMN_THUMBNAIL_URL, resourceData.getThumbnail().getUrl());
        value.put(COLUMN_THUMBNAIL_PATH, resourceData.getThumbnail().getPath());
        value.put(COLUMN_THUMBNAIL_HASH, resourceData.getThumbnail().getHash());
        value.put(COLUMN_THUMBNAIL_LENGTH, resourceData.getThumbnail().getLength());
        value.put(COLUMN_ENABLED, resourceData.getEnabled());
        value.put(COLUMN_SUB_ID, resourceData.getSub_id());
        value.put(COLUMN_TIME, System.currentTimeMillis());
        value.put(COLUMN_LIMIT, resourceData.getLimit());
        value.put(COLUMN_TAGS, resourceData.getTags());
        return update(getContent_uri(), value, WHERE_ID, new String[] { resourceData.getId() });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 8 only the create statement runs, and the alter steps are skipped. From
        // version 8 the steps apply cumulatively: upgrading from 8 adds enabled, sub id and limit,
        // then tags, while upgrading from 9 adds only tags.
        if (oldVersion < 8) {
            this.onCreate(db);
        } else {
            if (oldVersion < 9) {
                db.execSQL("alter table wallpaper_resource add " + COLUMN_ENABLED + " int");
                db.execSQL("alter table wallpaper_resource add " + COLUMN_SUB_ID + " int");
                db.execSQL("alter table wallpaper_resource add " + COLUMN_LIMIT + " int");
            }
            if(oldVersion<10) {
                db.execSQL("alter table wallpaper_resource add " + COLUMN_TAGS + " varchar(100)");
            }
        }        
    }

    /**
     * Upserts each item: when updateResource changes zero rows, the id is new and insertResource
     * adds it. The loop runs inside one transaction, and endTransaction in finally runs even when
     * an item throws, in which case setTransactionSuccessful is never reached. An empty list just
     * opens and closes an empty transaction.
     */
    public void insertBatch(List<WallpaperResourceData> list) {
        try {
            beginTransaction();
            for (WallpaperResourceData resourceData : list) {
                int result = updateResource(resourceData);
                if (result == 0) {
                    insertResource(resourceData);
                }
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
    
    /**
     * Reads columns by position, so it depends on the exact order of COLUMN_PARAM. That order
     * differs from the create order: width comes before height, and hash and length come before
     * path and url. Reordering either the array or these calls puts values into the wrong fields.
     */
    private WallpaperResourceData parserLocalData(Cursor cursor) {
        WallpaperResourceData resourceData = new WallpaperResourceData();
        int index = 0;
        resourceData.setId(cursor.getString(index++));// 0
        resourceData.setType(cursor.getString(index++));
        resourceData.setWidth(cursor.getString(index++));
        resourceData.setHeight(cursor.getString(index++));
        resourceData.setCovered(cursor.getString(index++));
        resourceData.setIscale(cursor.getString(index++));
        resourceData.setScreen(cursor.getString(index++));
        resourceData.setLayer(cursor.getString(index++));
        resourceData.setInteract(cursor.getString(index++));
        resourceData.setApp_package(cursor.getString(index++));
        resourceData.setApp_url(cursor.getString(index++));// 10
        resourceData.getImage().setHash(cursor.getString(index++));
        resourceData.getImage().setLength(cursor.getString(index++));
        resourceData.getImage().setPath(cursor.getString(index++));
        resourceData.getImage().setUrl(cursor.getString(index++));
        resourceData.getThumbnail().setHash(cursor.getString(index++));
        resourceData.getThumbnail().setLength(cursor.getString(index++));
        resourceData.getThumbnail().setPath(cursor.getString(index++));
        resourceData.getThumbnail().setUrl(cursor.getString(index++));
        resourceData.setEnabled(cursor.getString(index++));
        resourceData.setSub_id(cursor.getString(index++));// 20
        resourceData.setLimit(cursor.getString(index++));
        resourceData.setTags(cursor.getString(index++));

        // The top-level local path and length mirror the image's path and length, not the
        // thumbnail's.
        resourceData.setLocalpath(resourceData.getImage().getPath());
        resourceData.setLength(resourceData.getImage().getLength());
        return resourceData;
    }
    
    /**
     * Loads a row and, when its sub id parses to a positive number, loads that row too and
     * attaches it. For example, a sub id of "42" attaches row 42, or null if row 42 is absent,
     * while "0" attaches nothing. The attached row comes from queryNoSub, so only one level is
     * followed. Returns null when the id has no row.
     */
    public WallpaperResourceData query(String id) {
        WallpaperResourceData wallpaperResourceData = queryNoSub(id);
        if(wallpaperResourceData!=null) {
           int subData = StringUtils.parseInt(wallpaperResourceData.getSub_id(), 0);
           //查询subData
           if(subData>0) {
               WallpaperResourceData sub_data = this.queryNoSub(wallpaperResourceData.getSub_id());
               wallpaperResourceData.setSub_data(sub_data);
           }
        }
        return wallpaperResourceData;
    }
    
    
    /**
     * Returns null both when no row matches and when the query throws; the error is only logged,
     * so callers cannot tell the two cases apart. The cursor is closed in finally, after
     * parserLocalData has copied the values out.
     */
    private WallpaperResourceData queryNoSub(String id) {
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_ID, new String[] { id }, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            return parserLocalData(cursor);
        } catch (Exception e) {
            log.error("",e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns an open cursor of enabled rows of the given type, newest time first, with the id
     * breaking ties; the caller must close it. The notification URI lets the cursor observe
     * changes on the table URI. On an exception the error is logged and null is returned, so
     * callers must check for null.
     */
    public Cursor getCursorByType(final String type) {
        Cursor cursor = null;
        try {
            long time = System.currentTimeMillis();
            cursor = query(getContent_uri(), 
                    COLUMN_PARAM, 
                    WHERE_TYPE_ENABLED, 
                    new String[] { type }, 
                    COLUMN_TIME+" desc,"+COLUMN_ID);
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long use = System.currentTimeMillis()-time;
            log.info("load resource cursor use time:"+use);
        } catch (Exception e) {
            log.error("",e);
            cursor = null;
        } 
        return cursor;
    }
    
    /**
     * Matches only when the tag appears with a pipe on each side in _tags: a stored |sky|sea|
     * matches the tag sea but not se. Ordering, ownership and null-on-error work as in
     * getCursorByType.
     */
    public Cursor getCursorByTypeAndTags(final String type,String tags) {
        Cursor cursor = null;
        try {
            long time = System.currentTimeMillis();
            //type=? and _enabled=1 and _tags like 
            cursor = query(getContent_uri(), 
                    COLUMN_PARAM, 
                    WHERE_TYPE_TAGS_ENABLED, 
                    new String[] { type,"%|"+tags+"|%" }, 
                    COLUMN_TIME+" desc,"+COLUMN_ID);
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long use = System.currentTimeMillis()-time;
            log.info("load resource cursor use time:"+use);
        } catch (Exception e) {
            log.error("",e);
            cursor = null;
        } 
        return cursor;
    }
    
    /**
     * Returns one object per row whose tags are null or empty, with only the id set. Returns null
     * rather than an empty list when no row matches or the query fails.
     */
    public List<WallpaperResourceData> queryEmptyTags(){
        Cursor cursor = null;
        try {
            cursor = query(this.getContent_uri(), new String[] {COLUMN_ID},WHERE_TAGS_EMPTY,null,null);
            if(!cursor.moveToFirst()) {
                return null;
            }
            List<WallpaperResourceData> list = new ArrayList<WallpaperResourceData>();
            do {
                WallpaperResourceData d = new WallpaperResourceData();
                d.setId(cursor.getString(0));
                list.add(d);
            }while(cursor.moveToNext());
            return list;
        }catch(Exception e) {
            log.error("",e);
        }finally {
            if(cursor!=null) {
                cursor.close();
            }            
        }
        return null;
    }
}
