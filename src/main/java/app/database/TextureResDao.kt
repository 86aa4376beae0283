/*
 * Stores TextureResBean records in the texture_res_info SQLite table and reads them back, through
 * one shared instance and the connection from AdornDatabaseHelper. createTable must have run on
 * the database before the other calls. saveAll upserts beans in one transaction, keyed by file
 * name. markFree sets the free flag, and both queries return non-hidden rows with the newest
 * show_time first. Every query, save and update takes the database from the helper and gives it
 * back through closeDatabase when it finishes.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.util.PathManager
import com.ixtafen.zaldelia.paint.database.obj.TextureResBean
import java.io.File

class TextureResDao {

    companion object {
        /**
         * Created lazily by the instance getter and kept for the life of the process.
         */
        private var sInstance: TextureResDao? = null

        val instance: TextureResDao
            get() {
                if (sInstance == null) {
                    synchronized(TextureResDao::class.java) {
                        sInstance = TextureResDao()
                    }
                }
                return sInstance!!
            }

        /**
         * Does nothing for a null database. The statement has no IF NOT EXISTS, so running it on a
         * database that already holds the table makes execSQL throw.
         */
        fun createTable(db: SQLiteDatabase?) {
            if (db != null) {
                val sql = StringBuilder("CREATE TABLE ")
                // only_key is the primary key. Column defaults are free 1, video 0, show_time 0
                // and hide 0, and booleans are stored as 1 or 0.
                sql.append(" texture_res_info( only_key  varchar(255) PRIMARY KEY,")
                        .append("file_name  TEXT DEFAULT NULL,")
                        .append("free  INT DEFAULT 1,")
                        .append("video  INT DEFAULT  0,")
                        .append("show_time  LONG DEFAULT 0,")
                        .append("hide  INT DEFAULT 0);")
                db.execSQL(sql.toString())
            }
        }
    }

    /**
     * INSERT OR REPLACE swaps out the whole row that has the same only_key. The placeholder order
     * must match the argument array built in saveAll.
     */
    private val insertStatement: String
        get() = "INSERT OR REPLACE INTO texture_res_info (only_key," +
                "file_name," +
                "free," +
                "video," +
                "show_time," +
                "hide)VALUES(?,?,?,?,?,?)"

    private fun getDB(readOnly: Boolean): SQLiteDatabase? {
        return AdornDatabaseHelper.getInstance().getDatabase()
    }

    private fun releaseDB(db: SQLiteDatabase) {
        AdornDatabaseHelper.getInstance().closeDatabase(db)
    }

    /**
     * Returns only rows with hide = 0, sorted by show_time descending. If the database is null it
     * returns an empty list; if a read fails it returns the rows read before the failure.
     */
    fun queryVisible(): MutableList<TextureResBean> {
        val list = mutableListOf<TextureResBean>()
        val db: SQLiteDatabase? = getDB(true)
        if (db != null) {
            try {
                val sql = "SELECT * FROM texture_res_info " +
                        " WHERE hide=?" +
                        " ORDER BY show_time DESC"
                val cursor: Cursor = db.rawQuery(sql, arrayOf("0"))
                while (cursor.moveToNext()) {
                    list.add(cursorToBean(cursor))
                }
                cursor.close()
            } catch (ignore: Exception) {
            }
            releaseDB(db)
        }
        return list
    }

    /**
     * The comparison is strict: with showTime 1000, a row at 999 is returned and a row at 1000 is
     * not. Hidden rows are excluded and the order is newest first, as in queryVisible.
     */
    fun queryBeforeTime(showTime: Long): MutableList<TextureResBean> {
        val list = mutableListOf<TextureResBean>()
        val db: SQLiteDatabase? = getDB(true)
        if (db != null) {
            try {
                val sql = "SELECT * FROM texture_res_info " +
                        " WHERE hide=? AND show_time<?" +
                        " ORDER BY show_time DESC"
                val cursor: Cursor = db.rawQuery(sql, arrayOf("0", showTime.toString()))
                while (cursor.moveToNext()) {
                    list.add(cursorToBean(cursor))
                }
                cursor.close()
            } catch (ignore: Exception) {
            }
            releaseDB(db)
        }
        return list
    }

    /**
     * Returns true only when every bean was written and the transaction committed. An SQLException
     * skips setTransactionSuccessful, so the whole batch rolls back and the call returns false. An
     * empty list commits nothing and returns true, and a null database returns false.
     */
    fun saveAll(list: MutableList<TextureResBean>): Boolean {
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
                            if (it.isFree) 1 else 0,
                            if (it.isVideo) 1 else 0,
                            it.showTime,
                            if (it.isHide) 1 else 0))
                }
                db.setTransactionSuccessful()
                true
            } catch (e: SQLException) {
                false
            } finally {
                // Ends the transaction only if one is open, since beginTransaction itself may have
                // thrown. The database is released on every path.
                if (db.inTransaction()) {
                    db.endTransaction()
                }
                releaseDB(db)
            }
        }
        return false
    }

    /**
     * Sets free = 1 on the row whose only_key equals key. An unknown key updates zero rows without
     * error, and an exception from update propagates after the database is released.
     */
    fun markFree(key: String) {
        val db: SQLiteDatabase? = getDB(false)
        if (db != null) {
            val values = ContentValues()
            values.put("free", 1)
            try {
                db.update("texture_res_info", values, "only_key = ?", arrayOf(key))
            } finally {
                releaseDB(db)
            }
        }
    }

    /**
     * resPath is derived from the file name by PathManager, and isExist checks the file on disk
     * each time a row is read. Only a stored 1 maps to true.
     */
    private fun cursorToBean(cursor: Cursor): TextureResBean {
        val bean = TextureResBean()
        bean.key = cursor.getString(cursor.getColumnIndex("only_key"))
        bean.fileName = cursor.getString(cursor.getColumnIndex("file_name"))
        bean.resPath = PathManager.getTextureFile(bean.fileName)
        bean.isExist = File(bean.resPath).exists()
        bean.showTime = cursor.getLong(cursor.getColumnIndex("show_time"))
        bean.isHide = cursor.getInt(cursor.getColumnIndex("hide")) == 1
        bean.isFree = cursor.getInt(cursor.getColumnIndex("free")) == 1
        bean.isVideo = cursor.getInt(cursor.getColumnIndex("video")) == 1
        return bean
    }
}
