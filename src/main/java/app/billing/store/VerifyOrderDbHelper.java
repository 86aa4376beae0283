/*
 * SQLiteOpenHelper singleton for a version 1 database holding verorder_table, the table
 * OrderVerifyDbAdapter reads and writes. getInstance stores the application context from its first
 * call, and Holder uses that stored context to create the single helper. onUpgrade drops and
 * recreates the table, so stored rows are lost whenever DATABASE_VERSION rises.
 */
package app.billing.store;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class VerifyOrderDbHelper extends SQLiteOpenHelper {

    /**
     * DataBase Name
     */
    private final static String DATABASE_NAME = "yifan_gp_ver";
    /**
     * DataBase version
     */
    private final static int DATABASE_VERSION = 1;
    private static Context appContext;

    private VerifyOrderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * A null context on the very first call throws NullPointerException at getApplicationContext.
     */
    public static VerifyOrderDbHelper getInstance(Context context) {
        if (null == appContext)
            appContext = context.getApplicationContext();
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // __creattime, __ver_status, __state and __purchaseState are NOT NULL, so an insert
            // that omits any of them fails; __orderid has no unique constraint.
            String sql = "CREATE TABLE verorder_table (__id INTEGER PRIMARY KEY AUTOINCREMENT,__orderid TEXT, __purchasetoken TEXT, __creattime INTEGER NOT NULL, __ver_status INTEGER NOT NULL,  __state INTEGER NOT NULL,  __purchaseState INTEGER NOT NULL,  __skutype TEXT,  __purchase TEXT )";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS verorder_table");
        db.execSQL("CREATE TABLE verorder_table (__id INTEGER PRIMARY KEY AUTOINCREMENT,__orderid TEXT, __purchasetoken TEXT, __creattime INTEGER NOT NULL, __ver_status INTEGER NOT NULL,  __state INTEGER NOT NULL,  __purchaseState INTEGER NOT NULL,  __skutype TEXT,  __purchase TEXT )");
    }

    public abstract static class Holder {
        /**
         * Built on first access to Holder, which happens after getInstance has set appContext;
         * contexts passed in later never replace it.
         */
        private static final VerifyOrderDbHelper INSTANCE = new VerifyOrderDbHelper(appContext);
    }
}
