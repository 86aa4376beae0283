/*
 * Stores and reads music resource rows in the music_res_info table over the shared helper
 * connection. It borrows and returns the connection in the same way as the other resource DAOs.
 * Each row is mapped to a bean whose image and audio paths are built from the stored file name.
 * Writes are batched in one transaction, and reads return visible rows newest first.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.util.PathManager
import com.ixtafen.zaldelia.paint.database.obj.MusicResBean
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import java.io.File

class MusicResDao {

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
     * One file name gives two paths by adding .png and .mp3. isExist checks only the .mp3, so a
     * missing image still counts as existing.
     */
    private fun fromCursor(cursor: Cursor): MusicResBean {
        val bean = MusicResBean()
        bean.key = cursor.getString(cursor.getColumnIndex("only_key"))
        bean.fileName = cursor.getString(cursor.getColumnIndex("file_name"))

        bean.imgPath = PathManager.getMusicFile(bean.fileName + ".png")
        bean.musicPath = PathManager.getMusicFile(bean.fileName + ".mp3")
        bean.isExist = File(bean.musicPath).exists()

        bean.showTime = cursor.getLong(cursor.getColumnIndex("show_time"))
        bean.isHide = cursor.getInt(cursor.getColumnIndex("hide")) == 1
        bean.isFree = cursor.getInt(cursor.getColumnIndex("free")) == 1
        bean.isVideo = cursor.getInt(cursor.getColumnIndex("video")) == 1

        return bean
    }

    /**
     * The column order must match the argument array in insertOrUpResInfos. A row with the same
     * only_key is replaced as a whole.
     */
    private fun insertSql() = "INSERT OR REPLACE INTO music_res_info (only_key,file_name,free,video,show_time,hide)VALUES(?,?,?,?,?,?)"

    /**
     * Returns true only when the whole batch commits. It returns false when no connection is
     * available or when any insert throws SQLException.
     */
    fun insertOrUpResInfos(resInfos: MutableList<MusicResBean>): Boolean {

        val sql = insertSql()
        val db = openDb(true)

        if(db != null) {
            try {
                // beginTransaction sits inside the try, so the inTransaction check in finally
                // stops endTransaction from running when beginning the transaction itself failed.
                db.beginTransaction()
                // The beans are read through their ResInfoBean properties. fileName is used as
                // both key and file name, and booleans are stored as 1 or 0.
                resInfos.forEach { info: ResInfoBean ->
                    db.execSQL(sql, arrayOf<Any?>(info.fileName, info.fileName, if (info.isFree) 1 else 0,
                            if (info.isVideo) 1 else 0, info.showTime, if (info.isHide) 1 else 0))
                }
                db.setTransactionSuccessful()
            } catch (e: SQLException) {
                // The finally block ends the transaction without marking it successful, which
                // rolls back the rows already written.
                return false
            } finally {
                if (db.inTransaction()) db.endTransaction()
                releaseDb(db)
            }
            return true
        }

        return false
    }

    /**
     * The release sits in finally, so the open count is lowered even if the update throws.
     */
    fun markFree(key: String) {
        val db = openDb(false)
        if (db != null) {
            val values = ContentValues()
            values.put("free", 1)
            try {
                db.update("music_res_info", values, "only_key = ?", arrayOf(key))
            } finally {
                releaseDb(db)
            }
        }
    }

    /**
     * Returns rows that are not hidden, with the newest show_time first. Any exception is
     * swallowed, and the rows read up to that point are returned.
     */
    fun findVisible(): List<MusicResBean> {
        val list = mutableListOf<MusicResBean>()
        val db = openDb(true)
        if(db != null) {
            try {
                val cursor = db.rawQuery("SELECT * FROM music_res_info  WHERE  hide=?  ORDER BY show_time DESC", arrayOf("0"))
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor))
                }
                cursor.close()
            } catch (e: Exception){}
            releaseDb(db)
        }
        return list
    }

    companion object MusicResTableHelper {
        private var sInstance: MusicResDao? = null

        /**
         * A fresh install calls this through the helper's onCreate. Nothing in the helper migrates
         * this table.
         */
        fun createTable(db: SQLiteDatabase?) {
            if (db != null) {
                db.execSQL("CREATE TABLE  music_res_info( only_key  varchar(255) PRIMARY KEY,file_name  TEXT DEFAULT NULL,free  INT DEFAULT 1,video  INT DEFAULT  0,show_time  LONG DEFAULT 0,hide  INT DEFAULT 0);")
            }
        }

        /**
         * The first access creates the DAO, and every later access returns that same object.
         */
        val instance: MusicResDao
            get() {
                if (sInstance == null) {
                    synchronized(MusicResDao::class.java) {
                        sInstance = MusicResDao()
                    }
                }
                return sInstance!!
            }
    }
}
