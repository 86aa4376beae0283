/*
 * Stores theme entries in one SQLite table, keyed by theme name, with a type, language, show time
 * and a visibility flag. A lazily created singleton shares one cached database handle across
 * callers, with a counter that closes the handle when the last caller releases it. saveAll
 * replaces rows in a single transaction. The two queries return only visible rows, mapped through
 * readBean, which also derives image locations from the theme name.
 */
package data.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtafen.zaldelia.paint.MainApplication;
import com.ixtafen.zaldelia.paint.database.obj.ThemeInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.RemoteConfigUrls;
import app.util.PathManager;

public class ThemeInfoDbHelper extends SQLiteOpenHelper {

    /**
     * Shared handle, reopened by acquireDatabase once releaseDatabase has closed it at a count of
     * zero.
     */
    private SQLiteDatabase database;
    // Counts callers currently using the database; it is closed when the last one releases it.
    private final AtomicInteger openCount = new AtomicInteger();
    /**
     * Closes the handle only when this release brings the count to zero. Each call must pair with
     * one acquireDatabase.
     */
    private synchronized void releaseDatabase(SQLiteDatabase db) {
        if (openCount.decrementAndGet() == 0 && db != null) {
            db.close();
        }
    }
    /**
     * Synchronized with releaseDatabase, so the reopen check never runs between another caller's
     * decrement and close.
     */
    private synchronized SQLiteDatabase acquireDatabase(boolean writable){
        openCount.incrementAndGet();
        if(database==null||!database.isOpen())
        {
            database = getReadableDatabase();
        }
        return database;
    }

    private static final String DATABASE_NAME = "db_theme_info";
    /**
     * onUpgrade is empty, so schema edits in onCreate apply only to newly created databases.
     */
    private static final int VERSION = 1;

    private static volatile ThemeInfoDbHelper instance = null;
    public static ThemeInfoDbHelper getInstance()
    {
        if(instance==null)
        {
            synchronized(ThemeInfoDbHelper.class)
            {
                if(instance==null)
                {
                    instance = new ThemeInfoDbHelper();
                }
            }
        }
        return instance;
    }

    private ThemeInfoDbHelper() {
        super(MainApplication.getAppContext(), DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // theme is the primary key, so INSERT OR REPLACE keeps one row per theme name. is_hide
        // uses 1 for visible.
        db.execSQL("CREATE TABLE  " + DATABASE_NAME + "( "
                +"theme" +" varchar(255) PRIMARY KEY,"
                +"type "+" INT DEFAULT 0,"
                +"language "+" TEXT DEFAULT NULL,"
                +"showAt "+" LONG DEFAULT 0,"
                +"is_hide "+" INTEGER DEFAULT  1"
                +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {

    }

    private String insertSql()
    {
        // The column order (language, showAt, is_hide, type, theme) fixes the order of the
        // argument array in saveAll.
        return "INSERT OR REPLACE INTO " + DATABASE_NAME + " (language,showAt,is_hide,type,theme"+")"+"VALUES(?,?,?,?,?"+")";
    }

    /**
     * The list is raw and each element is cast to ThemeInfoBean. A null or empty list returns
     * false without opening the database.
     */
    public boolean saveAll(List themes)
    {
        boolean res = false;
        if(themes!=null&&themes.size()>0)
        {
            SQLiteDatabase database = acquireDatabase(true);
            if (database != null) {
                try {
                    String sql = insertSql();
                    database.beginTransaction();
                    for (int i = 0; i < themes.size(); i++) {
                        ThemeInfoBean info = (ThemeInfoBean) themes.get(i);
                        // isHide is stored as -1 (hidden) or 1 (visible), the encoding that
                        // readBean and the queries expect.
                        database.execSQL(sql, new Object[]{info.Language, info.showAt, info.isHide? -1 : 1, info.type, info.theme});
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    res = true;
                } catch (SQLException e) {
                } finally {
                    // On success the transaction has already ended, so this is skipped. After an
                    // SQLException the transaction is still open and unmarked, so ending it here
                    // rolls back every row of the batch.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                    releaseDatabase(database);
                }
            }
        }
        return res;
    }

    private ThemeInfoBean readBean(Cursor c)
    {
        ThemeInfoBean info = new ThemeInfoBean();
        info.theme = c.getString(c.getColumnIndex("theme"));
        info.type = c.getInt(c.getColumnIndex("type"));
        info.showAt = c.getLong(c.getColumnIndex("showAt"));
        info.Language = c.getString(c.getColumnIndex("language"));

        // The image URL and local thumbnail path are not stored; both come from the theme name
        // plus ".png", and isExistImg checks the file on each read.
        info.srcImgPath = RemoteConfigUrls.buildImageUrl(info.theme+".png");
        info.imgPath = PathManager.getThumbFile( info.theme+".png");
        info.isExistImg = new File(info.imgPath).exists();
        // is_hide holds -1 for hidden entries and 1 for visible ones
        info.isHide = c.getInt(c.getColumnIndex("is_hide")) == -1;

        return info;
    }

    public List<ThemeInfoBean> findVisible()
    {
        List result = new ArrayList();
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            Cursor cursor = null;
            try {
                // Only visible themes, those with is_hide 1, in no stated order.
                cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE " + "is_hide =? "+" " , new String[]{String.valueOf(1)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ThemeInfoBean info = readBean(cursor);
                        result.add(info);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // A failure partway through discards the rows read so far, so callers get either
                // the full result or an empty list.
                result.clear();
            } finally {
                // Closes the cursor only when an exception skipped the close inside the try block.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            releaseDatabase(database);
        }
        return result;
    }

    public List findByType(int type)
    {
        List result = new ArrayList();
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            Cursor cursor = null;
            try {
                // Combines the type match with the visibility filter, so hidden themes of that
                // type are left out.
                cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE " + "type  =? AND  " + " is_hide =?" , new String[]{String.valueOf(type),String.valueOf(1)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ThemeInfoBean info = readBean(cursor);
                        result.add(info);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                result.clear();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            releaseDatabase(database);
        }
        return result;
    }

}
