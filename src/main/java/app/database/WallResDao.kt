/*
 * Keeps WallResBean records in the wall_res_info SQLite table, through one shared instance and the
 * AdornDatabaseHelper connection. createTable must have run first. saveAll upserts beans
 * transactionally, keyed by file name, markFree sets the free flag, and both queries list
 * non-hidden rows newest first. A row is either a solid color, when its color text is non-empty,
 * or a file resolved through PathManager, and cursorToBean decides which when it builds each bean.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.text.TextUtils
import app.util.PathManager
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import java.io.File

class WallResDao {

    companion object {
        /**
         * Filled on first access through the instance getter and shared by all callers after that.
         */
        private var sInstance: WallResDao? = null

        val instance: WallResDao
            get() {
                if (sInstance == null) {
                    synchronized(WallResDao::class.java) {
                        sInstance = WallResDao()
                    }
                }
                return sInstance!!
            }

        /**
         * Ignores a null database. Because there is no IF NOT EXISTS, a second run on the same
         * database throws. watermark_type defaults to 1 and color to NULL.
         */
        fun createTable(db: SQLiteDatabase?) {
            if (db != null) {
                val sql = StringBuilder("CREATE TABLE ")
                sql.append(" wall_res_info( only_key  varchar(255) PRIMARY KEY,")
                        .append("file_name  TEXT DEFAULT NULL,")
                        .append("color  TEXT DEFAULT NULL,")
                        .append("free  INT DEFAULT 1,")
                        .append("watermark_type  INT DEFAULT 1,")
                        .append("video  INT DEFAULT  0,")
                        .append("show_time  LONG DEFAULT 0,")
                        .append("hide  INT DEFAULT 0);")
                db.execSQL(sql.toString())
            }
        }
    }

    /**
     * The columns are listed in a different order from the table definition, with watermark_type
     * after show_time. The argument array in saveAll must follow this statement's order, not the
     * table's.
     */
    private val insertStatement: String
        get() = "INSERT OR REPLACE INTO wall_res_info (only_key," +
                "file_name," +
                "color," +
                "free," +
                "video," +
                "show_time," +
                "watermark_type," +
                "hide)VALUES(?,?,?,?,?,?,?,?)"

    private fun getDB(readOnly: Boolean): SQLiteDatabase? {
        return AdornDatabaseHelper.getInstance().getDatabase()
    }

    private fun releaseDB(db: SQLiteDatabase) {
        AdornDatabaseHelper.getInstance().closeDatabase(db)
    }

    /**
     * Returns rows with hide = 0 ordered by show_time descending. The result is empty when the
     * database is null, and holds the rows read so far when reading throws.
     */
    fun queryVisible(): MutableList<WallResBean> {
        val list = mutableListOf<WallResBean>()
        val db: SQLiteDatabase? = getDB(true)
        if (db != null) {
            try {
                val sql = "SELECT *  FROM wall_res_info " +
                        " WHERE  hide=? " +
                        " ORDER BY show_time DESC"
                val cursor: Cursor = db.rawQuery(sql, arrayOf("0"))
                // use closes the cursor even if building a bean throws partway through the loop.
                cursor.use {
                    while (cursor.moveToNext()) {
                        list.add(cursorToBean(cursor))
                    }
                }
            } catch (ignore: Exception) {
            }
            releaseDB(db)
        }
        return list
    }

    /**
     * Uses a strict bound: showTime 500 returns rows with show_time 499 or less, never 500.
     */
    fun queryBeforeTime(showTime: Long): MutableList<WallResBean> {
        val list = mutableListOf<WallResBean>()
        val db: SQLiteDatabase? = getDB(true)
        if (db != null) {
            try {
                val sql = "SELECT *  FROM wall_res_info " +
                        " WHERE  hide=? AND show_time<?" +
                        " ORDER BY show_time DESC"
                val cursor: Cursor = db.rawQuery(sql, arrayOf("0", showTime.toString()))
                cursor.use {
                    while (cursor.moveToNext()) {
                        list.add(cursorToBean(cursor))
                    }
                }
            } catch (ignore: Exception) {
            }
            releaseDB(db)
        }
        return list
    }

    /**
     * All beans are written in one transaction. Any SQLException rolls back the full list and
     * returns false. A null database also returns false, while an empty list returns true.
     */
    fun saveAll(list: MutableList<WallResBean>): Boolean {
        val sql = insertStatement
        val db: SQLiteDatabase? = getDB(true)
        if (db != null) {
            return try {
                db.beginTransaction()
                list.forEach {
                    // the file name is stored as the unique key
                    db.execSQL(sql, arrayOf(
                            it.fileName,
                            it.fileName,
                            it.color,
                            if (it.isFree) 1 else 0,
                            if (it.isVideo) 1 else 0,
                            it.showTime,
                            it.watermarkType,
                            if (it.isHide) 1 else 0))
                }
                db.setTransactionSuccessful()
                true
            } catch (e: SQLException) {
                false
            } finally {
                // Guarded because beginTransaction may fail before a transaction is open. The
                // database is released on every path.
                if (db.inTransaction()) db.endTransaction()
                releaseDB(db)
            }
        }
        return false
    }

    /**
     * Marks the row matching key as free. A missing key changes nothing, and update errors still
     * propagate after the database is released.
     */
    fun markFree(key: String) {
        val db: SQLiteDatabase? = getDB(false)
        if (db != null) {
            val values = ContentValues()
            values.put("free", 1)
            try {
                db.update("wall_res_info", values, "only_key = ?", arrayOf(key))
            } finally {
                releaseDB(db)
            }
        }
    }

    private fun cursorToBean(cursor: Cursor): WallResBean {
        val bean = WallResBean()
        bean.key = cursor.getString(cursor.getColumnIndex("only_key"))
        bean.fileName = cursor.getString(cursor.getColumnIndex("file_name"))
        bean.color = cursor.getString(cursor.getColumnIndex("color"))
        // A color such as "#FF0000" is parsed into colorInt and the row counts as existing with no
        // file lookup. Color.parseColor throws on text it cannot parse, and inside the queries
        // that ends the read with the rows gathered so far.
        if (!TextUtils.isEmpty(bean.color)) {
            bean.colorInt = Color.parseColor(bean.color)
            bean.isExist = true
        } else {
            // When there is no color, the bean points at a wall file, and isExist reflects whether
            // that file is on disk now.
            bean.resPath = PathManager.getWallFile(bean.fileName)
            bean.isExist = File(bean.resPath).exists()
        }
        bean.watermarkType = cursor.getInt(cursor.getColumnIndex("watermark_type"))
        bean.showTime = cursor.getLong(cursor.getColumnIndex("show_time"))
        bean.isHide = cursor.getInt(cursor.getColumnIndex("hide")) == 1
        bean.isFree = cursor.getInt(cursor.getColumnIndex("free")) == 1
        bean.isVideo = cursor.getInt(cursor.getColumnIndex("video")) == 1
        return bean
    }
}
