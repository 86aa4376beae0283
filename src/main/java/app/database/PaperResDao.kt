/*
 * Stores and reads paper resource rows in the paper_res_info table over the shared helper
 * connection. Each public method borrows the connection with openDb and hands it back with
 * releaseDb, so the helper's open count stays balanced. Rows become beans through fromCursor,
 * which resolves the paper file path and checks that the file exists. Writes are batched in one
 * transaction, and reads return visible rows newest first, optionally only those older than a
 * given time.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.util.PathManager
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import java.io.File

class PaperResDao {

    /**
     * Raises the helper's open count on every call, so it must be paired with exactly one
     * releaseDb.
     */
    private fun openDb(isWrite: Boolean): SQLiteDatabase? {
        return AdornDatabaseHelper.getInstance().getDatabase()
    }

    private fun releaseDb(db: SQLiteDatabase?) {
        AdornDatabaseHelper.getInstance().closeDatabase(db)
    }

    /**
     * Flag columns become true only when the stored value is exactly 1. isExist is not a column:
     * it is computed from the file on disk when the row is read.
     */
    private fun fromCursor(cursor: Cursor): PaperResBean {
        val bean = PaperResBean()
        bean.key = cursor.getString(cursor.getColumnIndex("only_key"))
        bean.fileName = cursor.getString(cursor.getColumnIndex("file_name"))
        bean.resPath = PathManager.getPaperFile(bean.fileName)
        bean.isExist = File(bean.resPath).exists()
        bean.showTime = cursor.getLong(cursor.getColumnIndex("show_time"))
        bean.isHide = cursor.getInt(cursor.getColumnIndex("hide")) == 1
        bean.isFree = cursor.getInt(cursor.getColumnIndex("free")) == 1
        bean.isVideo = cursor.getInt(cursor.getColumnIndex("video")) == 1
        return bean
    }

    /**
     * The column order must match the argument array in insertOrUpResInfos. OR REPLACE overwrites
     * the whole row that has the same only_key.
     */
    private fun insertSql() = "INSERT OR REPLACE INTO paper_res_info (only_key,file_name,free,video,show_time,hide)VALUES(?,?,?,?,?,?)"

    /**
     * Returns true only when every row is written and committed. It returns false when no
     * connection is available or when any insert throws SQLException.
     */
    fun insertOrUpResInfos(resInfos: MutableList<PaperResBean>): Boolean {

        val sql = insertSql()
        val db = openDb(true)
        if (db != null) {
            try {
                db.beginTransaction()
                // The beans are read through their ResInfoBean properties. fileName is written as
                // both key and file name, so two beans with the same name end up as one row.
                resInfos.forEach { info: ResInfoBean ->
                    db.execSQL(sql, arrayOf<Any?>(info.fileName, info.fileName, if (info.isFree) 1 else 0,
                            if (info.isVideo) 1 else 0, info.showTime, if (info.isHide) 1 else 0))
                }
                db.setTransactionSuccessful()
            } catch (e: SQLException) {
                // The finally block still ends the transaction without success, so earlier rows in
                // the batch are rolled back.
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
     * Sets free to 1 on the row with this key. An unknown key changes nothing.
     */
    fun markFree(key: String) {
        val db = openDb(false)
        if (db != null) {
            val values = ContentValues()
            values.put("free", 1)
            db.update("paper_res_info", values, "only_key = ?", arrayOf(key))
            releaseDb(db)
        }
    }

    /**
     * Returns rows not marked hidden, ordered newest show_time first. Any failure is swallowed,
     * and the rows mapped so far are returned.
     */
    fun findVisible(): List<PaperResBean> {
        val list = mutableListOf<PaperResBean>()
        val db = openDb(true)
        if (db != null) {
            try {
                val cursor = db.rawQuery("SELECT * FROM paper_res_info  WHERE hide=?  ORDER BY show_time DESC", arrayOf("0"))
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor))
                }
                cursor.close()
            } catch (e: Exception) {}
            releaseDb(db)
        }
        return list
    }

    /**
     * The show_time filter is strict, so with time=100 a row at 99 is included and a row at 100 is
     * not. Passing the oldest time already shown fetches the next page with no repeats.
     */
    fun findVisibleBefore(time: Long): List<PaperResBean> {
        val list = mutableListOf<PaperResBean>()
        val db = openDb(true)
        if (db != null) {
            try {
                val cursor = db.rawQuery("SELECT * FROM paper_res_info  WHERE hide=? AND show_time<? ORDER BY show_time DESC", arrayOf("0", time.toString()))
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor))
                }
                cursor.close()
            } catch (e: Exception){}
            releaseDb(db)
        }
        return list
    }

    companion object PaperResTableHelper {
        private var sInstance: PaperResDao? = null

        /**
         * A fresh install calls this through the helper's onCreate.
         */
        fun createTable(db: SQLiteDatabase?) {
            if (db != null) {
                db.execSQL("CREATE TABLE  paper_res_info( only_key  varchar(255) PRIMARY KEY,file_name  TEXT DEFAULT NULL,free  INT DEFAULT 1,video  INT DEFAULT  0,show_time  LONG DEFAULT 0,hide  INT DEFAULT 0);")
            }
        }

        /**
         * The first access creates the DAO, and every later access returns that same object.
         */
        val instance: PaperResDao
            get() {
                if (sInstance == null) {
                    synchronized(PaperResDao::class.java) {
                        sInstance = PaperResDao()
                    }
                }
                return sInstance!!
            }
    }
}
