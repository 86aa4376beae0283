/*
 * Stores drawing progress records in one SQLite table, keyed by play_key, with one row per key. A
 * lazily created singleton opens the database through the application context. Every public method
 * brackets its work between acquireDatabase and releaseDatabase, which share one cached handle and
 * a counter so the handle is closed only when the last active caller releases it. save writes a
 * whole row with INSERT OR REPLACE, and readBean maps a cursor row back to a PlayInfoBean for
 * findByKey and findExpired.
 */
package data.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixtafen.zaldelia.paint.MainApplication;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayInfoDbHelper extends SQLiteOpenHelper {

    /**
     * Handle shared by every caller. After releaseDatabase closes it, the next acquireDatabase
     * opens a fresh one.
     */
    private SQLiteDatabase database;
    // Counts callers currently using the database; it is closed when the last one releases it.
    private final AtomicInteger openCount = new AtomicInteger();
    /**
     * Each call must pair with exactly one earlier acquireDatabase. With two callers active, the
     * first release takes the count from 2 to 1 and leaves the handle open; the second takes it to
     * 0 and closes it. Both methods lock the instance, so a close cannot interleave with the
     * reopen check.
     */
    private synchronized void releaseDatabase(SQLiteDatabase db) {
        if (openCount.decrementAndGet() == 0 && db != null) {
            db.close();
        }
    }
    /**
     * The count rises before the handle is checked, so an acquire that also has to reopen still
     * counts itself. A null or closed cached handle is replaced with the result of
     * getReadableDatabase.
     */
    private synchronized SQLiteDatabase acquireDatabase(boolean writable){
        openCount.incrementAndGet();
        if(database==null||!database.isOpen())
        {
            database = getReadableDatabase();
        }
        return database;
    }

    private static final String DATABASE_NAME = "db_play_info";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on databases created with a lower number.
     * Fresh installs get onCreate only, so onCreate must keep producing the newest schema.
     */
    private static final int VERSION = 2;


    private static volatile PlayInfoDbHelper instance = null;
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully
     * constructed instance, and the locked second check stops two threads from both constructing
     * one.
     */
    public static PlayInfoDbHelper getInstance()
    {
        if(instance==null)
        {
            synchronized(PlayInfoDbHelper.class)
            {
                if(instance==null)
                {
                    instance = new PlayInfoDbHelper();
                }
            }
        }
        return instance;
    }

    private PlayInfoDbHelper() {
        super(MainApplication.getAppContext(), DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table shares the database's name. play_key is the primary key, so INSERT OR REPLACE
        // in save overwrites an existing row instead of adding a second one.
        db.execSQL("CREATE TABLE  " + DATABASE_NAME + "( "
                +"play_key" +" varchar(255) PRIMARY KEY,"
                +"file_name "+" TEXT DEFAULT NULL,"
                +"svg_key "+" TEXT DEFAULT NULL,"
                +"up_At "+" LONG DEFAULT 0,"
                +"show_At "+" LONG DEFAULT 0,"
                +"is_done "+" LONG DEFAULT 0,"
                +"game_progress "+" FLOAT DEFAULT 0.0,"
                +"theme "+" TEXT DEFAULT NULL,"
                +"latest_frame_img_path "+" TEXT DEFAULT NULL,"
                +"latest_img_path "+" TEXT DEFAULT NULL"
                +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases created at version 1 lack latest_frame_img_path. Without this column, the
        // lookup of that column in readBean would fail on upgraded installs.
        if(oldVersion < 2)
            db.execSQL("Alter table " + DATABASE_NAME + " add column " + "latest_frame_img_path" +  " TEXT  default NULL ");
    }

    private String insertSql()
    {
        // The column order here fixes the order of the argument array in save; the ten
        // placeholders match the ten columns.
        return "INSERT OR REPLACE INTO " + DATABASE_NAME + " (play_key,file_name,up_At,show_At,theme,svg_key,is_done,game_progress,latest_frame_img_path,latest_img_path"+")"+"VALUES(?,?,?,?,?,?,?,?,?,?"+")";
    }

    public boolean save(PlayInfoBean play)
    {
        boolean res = false;
        if(play!=null)
        {
            String sql = insertSql();
            SQLiteDatabase database = acquireDatabase(true);
            if (database != null) {
                try {
                    // up_At is stamped with the current time rather than taken from the bean.
                    // isDone is stored as 1 or 0.
                    database.execSQL(sql, new Object[]{play.playKey, play.fileName, System.currentTimeMillis(), play.showAt, play.theme, play.svgKey, play.isDone ? 1 : 0, play.gameProgress,play.frameImgPath,play.playImgPath});
                    res = true;
                } catch (SQLException e) {
                }
                releaseDatabase(database);
            }
        }
        return res;
    }

    private PlayInfoBean readBean(Cursor c)
    {
        PlayInfoBean info = new PlayInfoBean();
        info.playKey = c.getString(c.getColumnIndex("play_key"));
        info.fileName = c.getString(c.getColumnIndex("file_name"));
        info.upAt = c.getLong(c.getColumnIndex("up_At"));
        info.showAt = c.getLong(c.getColumnIndex("show_At"));
        info.svgKey = c.getString(c.getColumnIndex("svg_key"));
        info.theme = c.getString(c.getColumnIndex("theme"));
        // Only a stored 1 reads as done, which matches what save writes.
        info.isDone = c.getInt(c.getColumnIndex("is_done")) == 1;
        info.playImgPath = c.getString(c.getColumnIndex("latest_img_path"));
        info.gameProgress = c.getFloat(c.getColumnIndex("game_progress"));
        info.frameImgPath = c.getString(c.getColumnIndex("latest_frame_img_path"));
        return info;
    }

    public PlayInfoBean findByKey(String playKey)
    {
        PlayInfoBean result = null;
        // A null or empty key returns null without opening the database.
        if(!TextUtils.isEmpty(playKey))
        {
            SQLiteDatabase database = acquireDatabase(true);
            if (database != null) {
                Cursor cursor;
                try {
                    // play_key is the primary key, so at most one row can match and only the first
                    // is read.
                    cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE  " + "play_key=?", new String[]{playKey});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            result = readBean(cursor);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                releaseDatabase(database);
            }
        }
        return result;
    }

    public void deleteByKey(String playKey)
    {
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            database.delete(DATABASE_NAME, "play_key=?", new String[]{playKey});
            releaseDatabase(database);
        }
    }

    public List findExpired()
    {
        List result = new ArrayList();
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            Cursor cursor;
            try {
                // Selects rows whose show_At is earlier than now. For example, a row with show_At
                // 1000 is returned when the time is 2000. Rows left at the default 0 match
                // whenever the clock is past the epoch.
                cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE show_At <?" , new String[]{String.valueOf(System.currentTimeMillis())});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        PlayInfoBean info = readBean(cursor);
                        result.add(info);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            releaseDatabase(database);
        }
        return result;
    }

}
