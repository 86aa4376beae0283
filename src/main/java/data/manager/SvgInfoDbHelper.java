/*
 * Keeps a local catalogue of SVG drawing entries in one SQLite table, keyed by svg_key, with flags
 * for collection, access, visibility and placement. A lazily created singleton shares one cached
 * database handle across callers, with a counter that closes the handle after the last release.
 * Writers either replace whole rows (save, saveAll) or change selected columns of an existing row
 * (updateCollect, updateVideoUnlock, clearPlay). Readers run a query and turn each row into an
 * SvgInfoBean through readBean, which also checks whether the source image file is present.
 */
package data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixtafen.zaldelia.paint.MainApplication;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.DownloadHelper;

public class SvgInfoDbHelper extends SQLiteOpenHelper {

    /**
     * Cached handle reused by every caller until releaseDatabase closes it at a count of zero.
     */
    private SQLiteDatabase database;
    // Counts callers currently using the database; it is closed when the last one releases it.
    private final AtomicInteger openCount = new AtomicInteger();

    /**
     * Decrements even when db is null, so it balances an acquireDatabase call whose open failed.
     * The close happens only at zero.
     */
    private synchronized void releaseDatabase(SQLiteDatabase db) {
        if (openCount.decrementAndGet() == 0 && db != null) {
            db.close();
        }
    }
    /**
     * Synchronized with releaseDatabase. The count is incremented before the open, so a failed
     * open still needs one release, as save's finally block provides.
     */
    private synchronized SQLiteDatabase acquireDatabase(boolean writable) {
        openCount.incrementAndGet();
        if (database == null || !database.isOpen()) {
            database = getReadableDatabase();
        }
        return database;
    }

    private static final String DATABASE_NAME = "db_svg_info";

    /**
     * onUpgrade is empty, so a schema change in onCreate reaches only fresh installs unless this
     * number and onUpgrade change together.
     */
    private static final int VERSION = 1;

    private static volatile SvgInfoDbHelper instance = null;
    public static SvgInfoDbHelper getInstance()
    {
        if(instance==null)
        {
            synchronized(SvgInfoDbHelper.class)
            {
                if(instance==null)
                {
                    instance = new SvgInfoDbHelper();
                }
            }
        }
        return instance;
    }

    private SvgInfoDbHelper() {
        super(MainApplication.getAppContext(), DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_hide defaults to 1, meaning visible, but save and saveAll always write it explicitly.
        // svg_key is the primary key that INSERT OR REPLACE overwrites on.
        db.execSQL("CREATE TABLE  " + DATABASE_NAME + "( "
                +"svg_key" +" varchar(255) PRIMARY KEY,"
                +"type "+" INTERGE DEFAULT 0,"
                +"isCollect "+" INTERGE DEFAULT 0,"
                +"isFree "+" INTERGE DEFAULT 0,"
                +"isVideo "+" INTEGER DEFAULT 0,"
                +"isVideoUnLock "+" INTEGER DEFAULT 0,"
                +"collectAt "+" LONG DEFAULT 0,"
                +"showAt "+" LONG DEFAULT 0,"
                +"theme "+" TEXT DEFAULT NULL,"
                +"version "+" INTEGER DEFAULT 0,"
                +"is_hide "+" INTEGER DEFAULT 1,"
                +"play_key "+" TEXT DEFAULT NULL,"
                +"src_img_path "+" TEXT DEFAULT NULL,"
                +"is_up_svg "+" INTERGE DEFAULT 0,"
                +"is_first_banner "+" INTEGER DEFAULT 0,"
                +"is_gradient "+" INTEGER DEFAULT 0,"
                +"play_img_path "+" TEXT DEFAULT NULL"
                +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {

    }

    private String insertSql()
    {
        // The column order differs from the table order; for example, isVideoUnLock comes before
        // isVideo. The argument arrays in save and saveAll follow this order, so all three must
        // change together.
        return "INSERT OR REPLACE INTO " + DATABASE_NAME + " (svg_key,type,isCollect,isFree,isVideoUnLock,isVideo,is_hide,collectAt,showAt,theme,version,play_key,src_img_path,is_up_svg,is_first_banner,is_gradient,play_img_path"+")"+"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"+")";
    }

    public boolean save(SvgInfoBean info)
    {
        boolean res = false;
        if(info!=null)
        {
            String sql = insertSql();
            SQLiteDatabase database = null;
            try {
                database = acquireDatabase(false);
                if (database != null) {
                    // isTheme goes into the type column as 1 or 0, and isHide goes into is_hide as
                    // -1 (hidden) or 1 (visible).
                    database.execSQL(sql, new Object[]{info.svgKey, info.isTheme ? 1 : 0, info.isCollect ? 1 : 0,
                            info.isFree ? 1 : 0, info.isVideoUnLocked ? 1 : 0, info.isVideo ? 1 : 0, info.isHide ? -1 : 1,
                            info.collectAt, info.showAt, info.theme, info.version, info.playKey, info.srcImgPath, info.isUpSvg ? 1 : 0, info.isFirstBanner ? 1 : 0, info.isGradient ? 1 : 0, info.playImgPath});
                    res = true;
                }
            } catch (Exception e) {

            } finally {
                // Runs even when acquireDatabase threw or returned null, which keeps the counter
                // balanced. A failure leaves res false.
                releaseDatabase(database);
            }
        }
        return res;
    }

    /**
     * Writes every bean in one transaction, so the batch lands completely or not at all. The list
     * is raw and each element is cast to SvgInfoBean. A null or empty list returns false without
     * opening the database.
     */
    public boolean saveAll(List svgs)
    {
        boolean res = false;
        if(svgs!=null&&svgs.size()>0) {
            SQLiteDatabase database = acquireDatabase(false);
            if (database != null) {
                try {
                    String sql = insertSql();
                    database.beginTransaction();
                    try {
                        for (int i = 0; i < svgs.size(); i++) {
                            SvgInfoBean info = (SvgInfoBean) svgs.get(i);
                            database.execSQL(sql, new Object[]{info.svgKey, info.isTheme ? 1 : 0, info.isCollect ? 1 : 0,
                                    info.isFree ? 1 : 0, info.isVideoUnLocked ? 1 : 0, info.isVideo ? 1 : 0, info.isHide ? -1 : 1,
                                    info.collectAt, info.showAt, info.theme, info.version, info.playKey, info.srcImgPath, info.isUpSvg ? 1 : 0, info.isFirstBanner ? 1 : 0, info.isGradient ? 1 : 0, info.playImgPath});
                        }
                        // Marks the transaction for commit only after every row is written. If any
                        // execSQL throws, this is skipped and endTransaction in the finally block
                        // rolls back every row.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    // Reached only when the loop and the commit finish. An SQLException skips it,
                    // so the method returns false.
                    res = true;
                } catch (SQLException e) {

                } finally {
                    releaseDatabase(database);
                }
            }
        }

        return res;
    }

    /**
     * Changes only the two collection columns of an existing row. It returns true only when a row
     * with this key existed; a missing key inserts nothing and returns false.
     */
    public boolean updateCollect(String svgKey, boolean isCollect, long collectAt)
    {
        boolean res = false;
        SQLiteDatabase database = acquireDatabase(false);
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("isCollect", (isCollect ? 1 : 0));
                values.put("collectAt", collectAt);
                int result = database.update(DATABASE_NAME, values, "svg_key=?", new String[]{svgKey});
                if (result > 0) {
                    res = true;
                }
            } catch (SQLException e) {

            } finally {
                releaseDatabase(database);
            }
        }
        return res;
    }

    /**
     * Sets only isVideoUnLock. It returns false when no row has the key or the update throws an
     * SQLException.
     */
    public boolean updateVideoUnlock(String svgKey, boolean isUnlock)
    {
        boolean res = false;
        SQLiteDatabase database = acquireDatabase(false);
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("isVideoUnLock", (isUnlock ? 1 : 0));
                int result = database.update(DATABASE_NAME, values, "svg_key=?", new String[]{svgKey});
                if (result > 0) {
                    res = true;
                }
            } catch (SQLException e) {

            } finally {
                releaseDatabase(database);
            }
        }
        return res;
    }

    /**
     * Writes empty strings rather than NULL to play_key and play_img_path. An empty key passed to
     * PlayInfoDbHelper.findByKey returns null without a query.
     */
    public boolean clearPlay(String svgKey)
    {
        boolean res = false;
        SQLiteDatabase database = acquireDatabase(false);
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("play_key", "");
                values.put("play_img_path", "");
                int result = database.update(DATABASE_NAME, values, "svg_key=?", new String[]{svgKey});
                if (result > 0) {
                    res = true;
                }
            } catch (SQLException e) {

            } finally {
                releaseDatabase(database);
            }
        }
        return res;
    }

    private SvgInfoBean readBean(Cursor c)
    {
        SvgInfoBean info = new SvgInfoBean();
        info.svgKey = c.getString(c.getColumnIndex("svg_key"));
        // fileName is not stored; it always mirrors the key.
        info.fileName = info.svgKey;
        info.isTheme = c.getInt(c.getColumnIndex("type")) == 1;
        info.isCollect = c.getInt(c.getColumnIndex("isCollect")) == 1;
        info.isFree = c.getInt(c.getColumnIndex("isFree")) == 1;
        info.isVideo = c.getInt(c.getColumnIndex("isVideo")) == 1;
        info.isVideoUnLocked = c.getInt(c.getColumnIndex("isVideoUnLock")) == 1;
        // is_hide holds -1 for hidden entries and 1 for visible ones
        info.isHide = c.getInt(c.getColumnIndex("is_hide")) == -1;
        info.collectAt = c.getLong(c.getColumnIndex("collectAt"));
        info.showAt = c.getLong(c.getColumnIndex("showAt"));
        info.theme = c.getString(c.getColumnIndex("theme"));
        info.version = c.getInt(c.getColumnIndex("version"));
        info.playImgPath = c.getString(c.getColumnIndex("play_img_path"));

        info.srcImgPath = c.getString(c.getColumnIndex("src_img_path"));
        // Worked out on every read from the stored path, not persisted, so it reflects the file's
        // presence at query time.
        info.isExistsSvgFile = DownloadHelper.isFileAvailable(info.srcImgPath);

        info.playKey = c.getString(c.getColumnIndex("play_key"));
        info.isFirstBanner = c.getInt(c.getColumnIndex("is_first_banner")) == 1;
        info.isUpSvg = c.getInt(c.getColumnIndex("is_up_svg")) == 1;
        info.isGradient = c.getInt(c.getColumnIndex("is_gradient")) == 1;
        return info;
    }

    /**
     * A null or empty key returns null without opening the database. Because svg_key is the
     * primary key, at most one row is read.
     */
    public SvgInfoBean findByKey(String svgKey)
    {
        SvgInfoBean svgInfoBean = null;
        if(!TextUtils.isEmpty(svgKey))
        {
            SQLiteDatabase database = acquireDatabase(true);
            if (database != null) {
                Cursor cursor;
                try {
                    cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE  " + "svg_key=?", new String[]{svgKey});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            svgInfoBean = readBean(cursor);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                releaseDatabase(database);
            }
        }
        return svgInfoBean;
    }

    public List<SvgInfoBean> findNotUpSvgs()
    {
        List result = new ArrayList();
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            Cursor cursor;
            try {
                // Visible entries (is_hide 1) not flagged as is_up_svg, newest showAt first.
                cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE  " + "is_hide =? AND  " + "is_up_svg=? ORDER BY  "+"showAt DESC" , new String[]{String.valueOf(1),String.valueOf(0)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SvgInfoBean info = readBean(cursor);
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

    public List<SvgInfoBean> findUpPage(int offset,int count)
    {
        List result = new ArrayList();
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            Cursor cursor;
            try {
                // Visible entries flagged as is_up_svg, oldest showAt first, one page at a time.
                // For example, offset 20 and count 10 return the 21st to 30th matching rows. Both
                // values are bound as strings, and SQLite converts them for LIMIT and OFFSET.
                cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME + "  WHERE  " + "is_hide =? AND  " + "is_up_svg=?  ORDER BY  "+"showAt ASC  LIMIT " + " ?  OFFSET  ?", new String[]{String.valueOf(1),String.valueOf(1),String.valueOf(count),String.valueOf(offset)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SvgInfoBean info = readBean(cursor);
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

    public List<SvgInfoBean> findAll()
    {
        List result = new ArrayList();
        SQLiteDatabase database = acquireDatabase(true);
        if (database != null) {
            Cursor cursor;
            try {
                // No filter, so hidden entries are included as well.
                cursor = database.rawQuery("SELECT * FROM " + DATABASE_NAME , new String[0]);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SvgInfoBean info = readBean(cursor);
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
