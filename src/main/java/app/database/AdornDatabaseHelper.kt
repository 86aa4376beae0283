/*
 * Shares one SQLite connection to the paint_adorn database among the resource DAOs and counts how
 * many callers currently hold it. getDatabase raises the count and opens the handle again if it
 * was never opened or has since been closed. closeDatabase lowers the count, so each getDatabase
 * call must be matched by exactly one closeDatabase call. Table creation is handed to the five DAO
 * companions, and an upgrade runs only the frame migration.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ixtafen.zaldelia.paint.MainApplication
import java.util.concurrent.atomic.AtomicInteger

class AdornDatabaseHelper : SQLiteOpenHelper(MainApplication.appContext, "paint_adorn", null, 2) {

    companion object {
        /**
         * This is built as soon as the companion is first used, so MainApplication.appContext must
         * already be set by then.
         */
        private var instance: AdornDatabaseHelper = AdornDatabaseHelper()

        fun getInstance() : AdornDatabaseHelper{
            return instance
        }
    }

    private var database: SQLiteDatabase? = null
    private val openCount = AtomicInteger()

    /**
     * A closed handle is replaced here, so callers that arrive after the count has dropped to zero
     * still get a usable connection.
     */
    fun getDatabase(): SQLiteDatabase? {
        openCount.incrementAndGet()
        if (database != null) {
            if (!database!!.isOpen) {
                database = readableDatabase
            }
        } else {
            database = readableDatabase
        }
        return database
    }

    fun closeDatabase(database: SQLiteDatabase?) {
        // the shared database is closed only once every opener has released it
        val decrementAndGet: Int = openCount.decrementAndGet()
        if (decrementAndGet == 0 && database != null) {
            database.close()
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        FrameResDao.createTable(db)
        MusicResDao.createTable(db)
        PaperResDao.createTable(db)
        TextureResDao.createTable(db)
        WallResDao.createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        FrameResDao.migrate(db, oldVersion, newVersion)
    }
}
