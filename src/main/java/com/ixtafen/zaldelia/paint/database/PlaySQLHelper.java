/*
 * Singleton SQLiteOpenHelper that keeps each play's coloring state as one row of the db_game_data
 * table, keyed by play_key. Saving turns the bean's two integer lists and its color map into JSON
 * text columns; querying parses them back, and the key check selects only the key column. Each
 * operation takes the shared connection from getDatabase and hands it back through closeDatabase,
 * whose counter closes the connection only when the last holder releases it. A caught SQL error in
 * saving gives false, and any exception in a query gives null or false.
 */
package com.ixtafen.zaldelia.paint.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixtafen.zaldelia.paint.MainApplication;
import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaySQLHelper extends SQLiteOpenHelper {
    /**
     * Number of callers holding the connection; each getDatabase must be paired with one
     * closeDatabase, or the count never returns to zero and the connection stays open.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    /**
     * Shared connection, reopened when null or already closed.
     */
    private SQLiteDatabase database;

    private PlaySQLHelper() {
        // Database file db_game_data at schema version 1; onCreate builds the table the first time
        // the file is opened.
        super(MainApplication.getContext(), "db_game_data", null, 1);
    }

    /**
     * Both modes call getReadableDatabase, which normally yields a writable connection on Android;
     * readOnly is not consulted.
     */
    private synchronized SQLiteDatabase getDatabase(boolean readOnly) {
        openCount.incrementAndGet();
        if (database == null || !database.isOpen()) {
            database = getReadableDatabase();
        }
        return database;
    }

    private synchronized void closeDatabase(SQLiteDatabase db) {
        // Closes only when the count reaches zero: two overlapping calls raise it to 2, and the
        // first release leaves 1 with the connection open. Sharing the monitor with getDatabase
        // keeps a reopen and a close from interleaving.
        if (openCount.decrementAndGet() == 0) {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Parses a JSON integer array into an ArrayList; null or empty text yields an empty list, and
     * a parse error is only printed.
     */
    private List jsonToIntList(String json) {
        List list = new ArrayList();
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                list.addAll((Collection) gson.fromJson(json, new TypeToken<ArrayList<Integer>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same parsing as jsonToIntList but into a LinkedList, which querySvgPlayBean stores as the
     * operate colors.
     */
    private LinkedList jsonToLinkedList(String json) {
        LinkedList list = new LinkedList();
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                list.addAll((Collection) gson.fromJson(json, new TypeToken<LinkedList<Integer>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each entry becomes its own JSON object string inside the array, so the array holds strings,
     * e.g. {3=7} becomes ["{\"k\":3,\"v\":7}"]. Keys are unboxed to int, so the map needs Integer
     * keys; a null map becomes the empty string.
     */
    private String mapToJson(Map map) {
        if (map != null) {
            JSONArray jsonArray = new JSONArray();
            Set<Integer> keys = map.keySet();
            for (int key : keys) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate("k", key);
                    jsonObject.accumulate("v", map.get(key));
                    jsonArray.put(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray.toString();
        }
        return "";
    }

    /**
     * Reverses mapToJson: each element is read as a string and parsed again as an object. A
     * JSONException stops the loop but keeps entries already read; the empty string written for a
     * null map gives an empty map.
     */
    private Map jsonToMap(String json) {
        Map map = new Hashtable();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                int k = jsonObject.getInt("k");
                int v = jsonObject.getInt("v");
                map.put(k, v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Writes the list as a JSON array, e.g. [1, 2] becomes "[1,2]"; the empty string for a null
     * list is read back by the list parsers as an empty list.
     */
    private String listToJson(List list) {
        if (list != null) {
            JSONArray jsonArray = new JSONArray(list);
            return jsonArray.toString();
        }
        return "";
    }

    private String listToJsonString(List list){
        if (list != null) {
            JSONArray jsonArray = new JSONArray(list);
            return jsonArray.toString();
        }
        return "";
    }

    /**
     * 存储或者更新一条涂色情况
     *
     * @param playKey 保存的playKey
     * @param svgPlayData   需要保存的用户数据
     */
    boolean saveSvgPlayBean(String playKey, SvgPlayBean svgPlayData) {
        // A missing key or bean returns false before the database is opened.
        if (TextUtils.isEmpty(playKey)||svgPlayData==null){
            return false;
        }
        SQLiteDatabase database = getDatabase(false);
        boolean isSucceed = true;
        if (database != null) {
            try {
                String doneList = listToJsonString(svgPlayData.getDoneColor());
                String operateList = listToJson(svgPlayData.getOperateColor());
                String  changeColorMapStr = mapToJson(svgPlayData.getChangeColorMap());
                /*** 字段排列          0           1                2        3             4*/
                String insertSQL = "INSERT OR REPLACE INTO db_game_data (play_key,bitmap_path,operate_color,done_color,change_color)" +
                        "VALUES(?,?,?,?,?)";
                // INSERT OR REPLACE on the play_key primary key makes a repeat save overwrite the
                // whole row. Arguments follow this column list, which orders done_color before
                // change_color, unlike the table.
                database.execSQL(insertSQL, new Object[]{playKey, svgPlayData.getPaintBitmapPath(), operateList, doneList, changeColorMapStr});
            } catch (SQLException e) {
                // After a caught SQLException the connection is still released below and false is
                // returned.
                isSucceed = false;
            }
            closeDatabase(database);
        } else {
            isSucceed = false;
        }
        return isSucceed;
    }

    /**
     * 获取一条数据
     */
    SvgPlayBean querySvgPlayBean(String playKey) {
        if (TextUtils.isEmpty(playKey)) {
            return null;
        }
        SvgPlayBean svgPlayData = null;
        SQLiteDatabase database = getDatabase(true);
        if (database != null) {
            try {
                // The primary key allows at most one row, so only the first is read; no row leaves
                // the result null.
                Cursor cursor = database.rawQuery("SELECT * FROM db_game_data  WHERE  play_key=?", new String[]{playKey});
                if (cursor != null) {
                    SvgPlayBean bean = null;
                    if (cursor.moveToFirst()) {
                        bean = new SvgPlayBean();
                        // Columns are found by name, so the INSERT's column order doesn't matter
                        // here.
                        bean.setPaintBitmapPath(cursor.getString(cursor.getColumnIndex("bitmap_path")));
                        // A column holding SQL NULL comes back as a null string; the two list
                        // parsers turn that into an empty list.
                        bean.setChangeColorMap(jsonToMap(cursor.getString(cursor.getColumnIndex("change_color"))));
                        bean.setOperateColor(jsonToLinkedList(cursor.getString(cursor.getColumnIndex("operate_color"))));
                        bean.setDoneColor(jsonToIntList(cursor.getString(cursor.getColumnIndex("done_color"))));
                    }
                    cursor.close();
                    svgPlayData = bean;
                }
            } catch (Exception e) {/*nothing*/}

            // Any exception above was swallowed, so a failed query returns null after the
            // connection is released.
            closeDatabase(database);
        }
        return svgPlayData;
    }

    /**
     * 是否存在这条数据
     */
    public boolean hasPlayKey(String playKey) {
        // An empty key counts as absent without a query; a query error also counts as absent.
        if (TextUtils.isEmpty(playKey)) {
            return false;
        }
        boolean isHas = false;
        SQLiteDatabase database = getDatabase(true);
        if (database != null) {
            try {
                Cursor cursor = database.rawQuery("SELECT play_key FROM db_game_data  WHERE  play_key=?", new String[]{playKey});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        isHas = true;
                    }
                    cursor.close();
                }
            } catch (Exception e) {/*nothing*/}
            closeDatabase(database);
        }
        return isHas;
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile PlaySQLHelper instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * helpers.
     */
    public static PlaySQLHelper getInstance() {
        if (instance == null) {
            synchronized (PlaySQLHelper.class) {
                if (instance == null) {
                    instance = new PlaySQLHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // play_key is the primary key that the INSERT OR REPLACE in saveSvgPlayBean depends on;
        // the other columns hold a path or JSON text and default to null.
        String createSql = "CREATE TABLE  db_game_data( play_key varchar(36) PRIMARY KEY,bitmap_path  TEXT DEFAULT null,operate_color  TEXT DEFAULT null,change_color  TEXT DEFAULT null ,done_color  TEXT DEFAULT null );";
        db.execSQL(createSql);
    }

    /**
     * The helper is only built at version 1, so no upgrade step runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
