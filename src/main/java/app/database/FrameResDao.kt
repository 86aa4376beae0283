/*
 * Stores and reads frame resource rows in the frame_res_info table over the shared helper
 * connection. Each public method borrows the connection with openDb, runs one statement or one
 * transaction, and hands the connection back with releaseDb, which keeps the helper's open count
 * balanced. Reads go through queryList, which turns each row into a bean with fromCursor; that
 * step also resolves the frame file path and checks whether the file exists on disk. The companion
 * creates the table on a fresh install, migrates it on upgrade, and keeps a lazily built instance.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.storage.LogUtils
import app.util.PathManager
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import java.io.File

class FrameResDao {

    /**
     * Every call raises the helper's open count and gets the same shared handle, so it must be
     * paired with exactly one releaseDb.
     */
    private fun openDb(isWrite: Boolean): SQLiteDatabase? {
        return AdornDatabaseHelper.getInstance().getDatabase()
    }

    private fun releaseDb(db: SQLiteDatabase?) {
        AdornDatabaseHelper.getInstance().closeDatabase(db)
    }

    /**
     * Maps the cursor's current row to a bean. Integer flags become true only when the value is
     * exactly 1, so hide=1 gives isHide true and hide=2 gives false. isExist is not a column: it
     * reflects whether the resolved file is on disk at the moment the row is read.
     */
    private fun fromCursor(cursor: Cursor): FrameResBean {
        val bean = FrameResBean()
        bean.key = cursor.getString(cursor.getColumnIndex("only_key"))
        bean.fileName = cursor.getString(cursor.getColumnIndex("file_name"))
        bean.resPath = PathManager.getFrameFile(bean.fileName)
        bean.isExist = File(bean.resPath).exists()
        bean.showTime = cursor.getLong(cursor.getColumnIndex("show_time"))
        bean.shadowType = cursor.getInt(cursor.getColumnIndex("shadow_type"))
        bean.shapeType = cursor.getInt(cursor.getColumnIndex("shape_type"))
        bean.stretchType = cursor.getInt(cursor.getColumnIndex("stretch_type"))
        bean.isHide = cursor.getInt(cursor.getColumnIndex("hide")) == 1
        bean.isFree = cursor.getInt(cursor.getColumnIndex("free")) == 1
        bean.isVideo = cursor.getInt(cursor.getColumnIndex("video")) == 1
        bean.ratio = cursor.getFloat(cursor.getColumnIndex("ratio"))
        bean.shadowColor = cursor.getString(cursor.getColumnIndex("shadow_color"))
        return bean
    }

    /**
     * The column order here must match the argument array built in insertOrUpResInfos. OR REPLACE
     * overwrites the whole existing row that has the same only_key.
     */
    private fun insertSql() = "INSERT OR REPLACE INTO frame_res_info (only_key,file_name,shadow_type,shape_type,stretch_type,ratio,free,video,show_time,shadow_color,hide)VALUES(?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Sets free to 1 on the row with this key. An unknown key matches no row, and nothing changes.
     */
    fun markFree(key: String) {
        val db = openDb(false)
        if (db != null) {
            val values = ContentValues()
            values.put("free", 1)
            db.update("frame_res_info", values, "only_key = ?", arrayOf(key))
            releaseDb(db)
        }
    }

    fun findByShapeType(shapeType: Int): MutableList<FrameResBean> {
        // shape_type is bound as text, but SQLite applies the column's integer affinity to it, so
        // "2" matches a stored 2.
        return queryList("SELECT * FROM frame_res_info  WHERE  shape_type=?", arrayOf(shapeType.toString()))
    }

    fun findFreeByShapeType(shapeType: Int): MutableList<FrameResBean> {
        return queryList("SELECT * FROM frame_res_info  WHERE free=? AND shape_type=?", arrayOf("1", shapeType.toString()))
    }

    /**
     * Writes the whole batch in one transaction and returns true only when every statement
     * succeeded. It returns false when no connection is available or when any insert throws
     * SQLException.
     */
    fun insertOrUpResInfos(infos: MutableList<FrameResBean>): Boolean {
        val sql = insertSql()
        val db = openDb(true)

        if (db != null) {
            db.beginTransaction()
            try {

                // fileName fills both the only_key and file_name slots, so a row's key is always
                // its file name. Booleans are stored as 1 or 0 to match the 1 check in fromCursor.
                infos.forEach { info ->
                    db.execSQL(sql, arrayOf<Any?>(info.fileName, info.fileName, info.shadowType, info.shapeType,
                            info.stretchType, info.ratio, if (info.isFree) 1 else 0, if (info.isVideo) 1 else 0,
                            info.showTime, info.shadowColor, if (info.isHide) 1 else 0))
                }

                db.setTransactionSuccessful()
            } catch (e: SQLException) {
                LogUtils.logError("frame insertOrUpResInfos", e.message)
                // The finally block still runs, ending the transaction without
                // setTransactionSuccessful, so rows written earlier in this batch are rolled back.
                return false
            } finally {
                db.endTransaction()
                releaseDb(db)
            }
            return true
        }

        return false
    }

    /**
     * Any exception is logged and swallowed, and the method returns whatever rows were mapped
     * before the failure. Callers therefore get an empty or partial list, never an error.
     */
    private fun queryList(sql: String, selectionArgs: Array<String>): MutableList<FrameResBean> {
        val list = mutableListOf<FrameResBean>()
        val db = openDb(true)
        if (db != null) {
            try {
                // use closes the cursor even when mapping a row throws.
                db.rawQuery(sql, selectionArgs).use { cursor ->
                    while (cursor.moveToNext()) {
                        list.add(fromCursor(cursor))
                    }
                }
            } catch (e: Exception) {
                Log.e("ignore", "-------ignore  ${e.message} ")
            }
            releaseDb(db)
        }
        return list
    }

    fun findVisible(): MutableList<FrameResBean> {
        // Returns only rows not marked hidden, with the newest show_time first.
        return queryList("SELECT * FROM frame_res_info  WHERE   hide=?  ORDER BY show_time DESC",
                arrayOf("0"))
    }

    /**
     * The comparison is strict, so with time=100 a row at 99 is returned but a row at 100 is not.
     * Passing the last show_time seen gives the next older page with no repeats.
     */
    fun findVisibleBefore(time: Long): MutableList<FrameResBean> {
        return queryList("SELECT * FROM frame_res_info  WHERE   hide=? AND show_time<? ORDER BY show_time DESC",
                arrayOf("0", time.toString()))
    }

    companion object FrameResTableHelper {
        private var sInstance: FrameResDao? = null

        fun createTable(db: SQLiteDatabase?) {
            if (db != null) {
                // Columns left out of an insert take these defaults, although insertSql always
                // supplies all eleven values.
                db.execSQL("CREATE TABLE  frame_res_info( only_key  varchar(255) PRIMARY KEY,file_name  TEXT DEFAULT NULL,shadow_type  INT DEFAULT 0,shape_type  INT DEFAULT 1,stretch_type  INT DEFAULT 1,ratio  REAL ,free  INT DEFAULT 1,video  INT DEFAULT  0,show_time  LONG DEFAULT 0,shadow_color  TEXT DEFAULT  \"#000000\",hide  INT DEFAULT 0);")
            }
        }

        fun migrate(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            // Only an upgrade from version 1 adds shadow_color. Its default is the same as the one
            // in createTable, so upgraded rows read the same colour as rows created fresh.
            if (oldVersion == 1 && db != null) {
                db.execSQL("Alter table frame_res_info  add column  shadow_color  TEXT  default \"#000000\"   ")
            }
        }

        /**
         * The first access creates the DAO, and every later access returns that same object.
         */
        val instance: FrameResDao
            get() {
                if (sInstance == null) {
                    synchronized(FrameResDao::class.java) {
                        sInstance = FrameResDao()
                    }
                }
                return sInstance!!
            }
    }
}
