/*
 * Keeps a local SQLite record of purchases in verorder_table. saveVerifyData inserts a row with
 * __ver_status 0, updateVerifyStatus sets it to 1 and refreshes the state columns for an order id,
 * hasOrder tests whether an order id is stored, and findEarliestFailedOrder returns the oldest row
 * still at 0 as JSON. Each operation wraps its work in openDatabase and closeDatabase, which share
 * a reference count so overlapping users reuse one database handle until the last one closes it.
 * getInstance must have received a non-null context before any database call.
 */
package app.billing.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yifants.sdk.purchase.GooglePurchase;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import billing.support.Logger2;

public class OrderVerifyDbAdapter {

    /**
     * Static and set from getInstance; while it is null, openDatabase throws NullPointerException,
     * which the public methods catch and report as false or null.
     */
    private static SQLiteOpenHelper helper = null;
    /**
     * Set only when openDatabase moves the counter from 0 to 1, and closed when closeDatabase
     * moves it back to 0; between those points it is the handle every caller shares.
     */
    public SQLiteDatabase db;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and runs that
     * class initialization only once even under concurrent calls.
     */
    abstract static class Holder {
        private static final OrderVerifyDbAdapter INSTANCE = new OrderVerifyDbAdapter();
    }

    private OrderVerifyDbAdapter() {
    }

    /**
     * Every call with a non-null context reassigns helper; a null context keeps the previous
     * helper and still returns the single instance.
     */
    public static OrderVerifyDbAdapter getInstance(Context context) {
        if (null != context)
            helper = VerifyOrderDbHelper.getInstance(context);
        return Holder.INSTANCE;
    }

    private void logDebug(String message) {
        Logger2.logInfo("SDK_YiFans_DBAdapter", message);
    }

    private void logError(String message) {
        Logger2.logWarning("SDK_YiFans_DBAdapter", message);
    }

    /**
     * Serializes the purchase's getters into one JSON string for the __purchase column. If a put
     * throws JSONException, the fields added so far are still returned. A getter returning null
     * leaves its key out, since JSONObject.put removes the name for a null value.
     */
    private String purchaseToJson(GooglePurchase googlePurchase) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ProductId", googlePurchase.getProductId());
            jsonObject.put("PurchaseState", googlePurchase.getPurchaseState());
            jsonObject.put("PurchaseTime", googlePurchase.getPurchaseTime());
            jsonObject.put("PurchaseToken", googlePurchase.getPurchaseToken());
            jsonObject.put("PurchaseType", googlePurchase.getPurchaseType());

            jsonObject.put("OrderId", googlePurchase.getOrderId());
            jsonObject.put("ExpiryTimeMillis", googlePurchase.getExpiryTimeMillis());
            jsonObject.put("SubPaymentState", googlePurchase.getSubPaymentState());
            jsonObject.put("ServerTimeMillis", googlePurchase.getServerTimeMillis());
            jsonObject.put("StartTimeMillis", googlePurchase.getStartTimeMillis());
            jsonObject.put("PriceCurrencyCode", googlePurchase.getPriceCurrencyCode());
            jsonObject.put("Price", googlePurchase.getPrice());
            jsonObject.put("ConsumptionState", googlePurchase.getConsumptionState());
            jsonObject.put("State", googlePurchase.getState());
            jsonObject.put("BillingResponse", googlePurchase.getBillingResponse());

            jsonObject.put("SkuType", googlePurchase.getSkuType());
            jsonObject.put("PackageName", googlePurchase.getPackageName());
            jsonObject.put("LocalTime", googlePurchase.getLocalTime());
            jsonObject.put("Notes", googlePurchase.getNotes());
            jsonObject.put("PriceAmountMicros", googlePurchase.getPriceAmountMicros());
            jsonObject.put("RequestToken", googlePurchase.getRequestToken());
            jsonObject.put("ResultTime", googlePurchase.getResultTime());
            jsonObject.put("AutoRenewing", googlePurchase.isAutoRenewing());
            jsonObject.put("MmpCondition", googlePurchase.getMmpCondition());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Updates every row whose __orderid equals orderId, because the table has no unique constraint
     * on that column. Returns true even when no row matched, since the row count from update is
     * not read. A null orderId becomes the string "null" through String.valueOf. Any exception,
     * including one from a null purchase, gives false.
     */
    public boolean updateVerifyStatus(String orderId, GooglePurchase purchase) {
        logDebug("更新订单验证状态-开始");
        try {
            String purchaseToken = purchase.getPurchaseToken();
            String jsonPurchase = purchaseToJson(purchase);
            int googleState = purchase.getState();
            int googlePurchaseState = purchase.getPurchaseState();
            logDebug("updateVerStatus orderid:" + orderId + " state:" + googleState + " purchaseState:" + googlePurchaseState + "purchase:" + jsonPurchase);
            SQLiteDatabase db = openDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("__ver_status", 1);
            newValues.put("__state", googleState);
            newValues.put("__purchasetoken", purchaseToken);
            newValues.put("__purchaseState", googlePurchaseState);
            newValues.put("__purchase", jsonPurchase);
            String whereStr = "__orderid=?";
            logDebug("updateVerStatus whereClause:" + whereStr);
            db.update("verorder_table", newValues, whereStr, new String[]{String.valueOf(orderId)});
            closeDatabase();
            logDebug("更新订单验证状态-结束");
            return true;
        } catch (Exception e) {
            logError("updateVerStatus error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Counts callers between openDatabase and closeDatabase; both methods are synchronized, so
     * each counter change and its use of db happen together. Example: open, open, close, close
     * fetches the database on the first open and closes it only on the second close.
     */
    private AtomicInteger atomicInteger = new AtomicInteger();

    public synchronized SQLiteDatabase openDatabase() {
        String status = "";
        if (atomicInteger.incrementAndGet() == 1) {
            db = helper.getWritableDatabase();
            status = "atomicInteger==1 获取写入对象";
        } else {
            status = "atomicInteger！=1 直接返回对象";
        }
        logDebug(status);
        return db;
    }

    public synchronized void closeDatabase() {
        try {
            String status = "";
            // Exceptions here, including one from a null db, are swallowed, so this method does
            // not throw to its callers.
            if (atomicInteger.decrementAndGet() == 0) {
                db.close();
                status = "真的进行了 close";
            } else {
                status = "atomicInteger!=0 close 没有处理";
            }
            logDebug(status);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Projects only __orderid with a bound argument and returns true if at least one row matches.
     * An exception anywhere returns false, the same value as a missing order.
     */
    public boolean hasOrder(String orderId) {
        boolean isSaved = false;
        logDebug("查询本地数据库是否存在订单-开始");
        try {
            SQLiteDatabase db = openDatabase();
            String whereStr = "__orderid=?";
            logDebug("selectOneStartPucrchase whereClause:" + whereStr);
            Cursor cursor = db.query(
                    "verorder_table", new String[]{"__orderid"},
                    whereStr, new String[]{String.valueOf(orderId)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String oid = cursor.getString(cursor.getColumnIndex("__orderid"));
                    logDebug("查询本地数据库存在订单 orderid:" + oid);
                    isSaved = true;
                }
            }
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                logDebug("cursor.close error:" + e.getLocalizedMessage());
            }
            closeDatabase();

            logDebug("查询本地数据库是否存在订单-结束");
            return isSaved;
        } catch (Exception e) {
            logDebug("select error:" + e.getLocalizedMessage());
            return false;
        }
    }

    public JSONObject findEarliestFailedOrder() {
        logDebug("查询最早验证失败订单-开始");
        // Stays null when no row has status 0; otherwise it becomes an object keyed by the column
        // names, with __purchase holding the serialized purchase as a string.
        JSONObject jsonObject = null;
        try {
            SQLiteDatabase db = openDatabase();
            // __ver_status is an INTEGER column, so SQLite converts the literal '0' to the integer
            // 0 for the comparison, matching rows inserted by saveVerifyData and not yet updated.
            String whereStr = "__ver_status='0'";
            logDebug("selectOneStartPucrchase whereClause:" + whereStr);
            String order = "__creattime asc";
            logDebug("selectOneStartPucrchase orderBy:" + order);
            // Ordered by __creattime ascending with a limit of "1", so at most one row is read and
            // the loop below runs zero or one time.
            Cursor cursor = db.query(
                    "verorder_table", new String[]{"__orderid",
                            "__purchase",
                            "__creattime"},
                    whereStr, null, null, null, order, String.valueOf(1));
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String oid = cursor.getString(cursor.getColumnIndex("__orderid"));
                    String purchase = cursor.getString(cursor.getColumnIndex("__purchase"));
                    String createTime = cursor.getString(cursor.getColumnIndex("__creattime"));
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.putOpt("__creattime", createTime);
                        jsonObject.putOpt("__orderid", oid);
                        jsonObject.putOpt("__purchase", purchase);
                        logDebug("当前查询最早验证失败订单," + "创建时间：" + createTime + " 订单id:" + oid + " 谷歌信息：" + purchase);
                        logDebug("当前查询最早验证失败订单 json:" + jsonObject.toString());
                    } catch (Exception e) {
                        logDebug("cursor error:" + e.getLocalizedMessage());
                    }
                }
            }
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                logDebug("cursor.close error:" + e.getLocalizedMessage());
            }
            closeDatabase();
            logDebug("查询最早验证失败订单-结束");
            return jsonObject;
        } catch (Exception e) {
            logDebug("select error:" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Inserts a row with __ver_status 0 and createTime in __creattime, the column
     * findEarliestFailedOrder orders by. No check for an existing order id is made, so repeated
     * calls add duplicate rows; hasOrder can be called first to avoid that. Returns true whenever
     * no exception reaches the catch, since the row id from insert is not inspected.
     */
    public boolean saveVerifyData(String orderId, long createTime, GooglePurchase purchase) {
        logDebug("插入一条待验证订单-开始");
        try {
            SQLiteDatabase db = openDatabase();
            String purchaseToken = purchase.getPurchaseToken();
            String jsonPurchase = purchaseToJson(purchase);
            int googleState = purchase.getState();
            int googlePurchaseState = purchase.getPurchaseState();
            logDebug("saveVerifyData insert orderid:" + orderId +
                    " create_time:" + createTime +
                    " state:" + googleState +
                    " purchaseState:" + googlePurchaseState +
                    "purchase:" + jsonPurchase);
            ContentValues values = new ContentValues();
            values.put("__creattime", createTime);
            values.put("__orderid", orderId);
            values.put("__purchasetoken", purchaseToken);
            values.put("__ver_status", 0);
            values.put("__state", googleState);
            values.put("__skutype", purchase.getSkuType());
            values.put("__purchaseState", googlePurchaseState);
            values.put("__purchase", jsonPurchase);
            db.insert("verorder_table", null, values);
            closeDatabase();
            logDebug("插入一条待验证订单-完成");
            return true;
        } catch (Exception e) {
            logError("saveVerifyData insert error:" + e.getMessage());
            return false;
        }
    }
}
