/*
 * Builds a JSON record of install and device identifiers for billing, but only when the
 * YFDataAgent class can be loaded. buildInfo takes the app id and store from manifest meta-data.
 * When either is empty, it falls back to private fields of the SystemProps singleton, read by
 * reflection. The chosen app id then forms per-app cache keys. Each read handles its own failure,
 * so callers get an empty object, nulls or empty strings instead of exceptions from those reads.
 */
package billing.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.fineboost.sdk.dataacqu.SystemProps;
import com.fineboost.utils.CacheUtils;
import com.fineboost.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BillingInfo {

    public static String readStoreName(){
        String storeName = "";
        try {
            // unused read of a static SystemProps field
            int mMinimumDatabaseLimitTest = SystemProps.mMinimumDatabaseLimitTest;
            // Reflection reads the private __store field from the singleton that getInstance
            // returns. Any failure, such as a missing method or field or a value that is not a
            // String, is printed and leaves the empty-string default.
            Class<?> clazz = SystemProps.class;
            Method instanceMethod = clazz.getMethod("getInstance");
            Object systemProps = instanceMethod.invoke(null);

            Field field = clazz.getDeclaredField("__store");
            field.setAccessible(true);
            storeName = (String)field.get(systemProps);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return storeName;
    }

    /**
     * Returns the value for the specified key in the Application meta-data. Returns null if value is not available.
     */
    public static String readMetaData(Context ctx, String key) {
        String value = null;
        // Null comes back for a null or empty key, when the app has no meta-data bundle, when the
        // key is absent or not a string, or when the package lookup throws.
        if (!TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                Bundle b = ai.metaData;
                if (null != b) {
                    value = b.getString(key);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return value;
    }

    public static boolean isSdkPresent() {
        return classExists("com.fineboost.sdk.dataacqu.YFDataAgent");
    }

    /**
     * 构建 billingInfo 对象
     */
    public static JSONObject buildInfo(Context context){

        JSONObject pay = new JSONObject();
        // Without the data SDK class the object stays empty, so every key is absent rather than
        // present with a null value.
        if(!isSdkPresent()){
            return pay;
        }

        try{
            CacheUtils cache = CacheUtils.get(context.getApplicationContext());

            String appId = readMetaData(context, "EAS_APP_ID");

            Logger2.logInfo("SDK_Orbit_Billing", "清单文件的appid:" + appId);
            if(StringUtils.isEmpty(appId)){
                //清单文件没有，反射 SystemProps
                appId = readAppId();
            }
            Logger2.logInfo("SDK_Orbit_Billing", "反射获取的appid:" + readAppId());

            String storeFromXml = readMetaData(context, "APP_STORE");
            Logger2.logInfo("SDK_Orbit_Billing", "清单文件的 APP_STORE:" + storeFromXml);
            if(StringUtils.isEmpty(storeFromXml)){
                storeFromXml = readStoreName();
            }
            Logger2.logInfo("SDK_Orbit_Billing", "反射获取的 store:" + readStoreName());

            // Per-app keys append the chosen app id: with app id "abc" this reads "__fid_abc". A
            // null id is concatenated as "null", giving "__fid_null".
            String fid = cache.getString("__fid_" + appId);
            Logger2.logInfo("SDK_Orbit_Billing", "缓存中获取的 fid :" + fid);

            String bid = cache.getString("__bid_" + appId);
            Logger2.logInfo("SDK_Orbit_Billing", "缓存中获取的 bid :" + bid);

            // Zero is returned when no first start time has been cached for this app id.
            long first_start_time = cache.getLong("__first_start_time_" + appId, 0);
            Logger2.logInfo("SDK_Orbit_Billing", "缓存中获取的 first_start_time :" + first_start_time);

            String did = cache.getString("__did");
            Logger2.logInfo("SDK_Orbit_Billing", "缓存中获取的 did :" + did);

            String regReoCount = cache.getString("__reg_reo_count");
            Logger2.logInfo("SDK_Orbit_Billing", "缓存中获取的 reg :" + regReoCount);

            String pkgName = context.getPackageName();
            Logger2.logInfo("SDK_Orbit_Billing", "缓存中获取的 pkg_name :" + pkgName);

            // Empty or null strings become JSONObject.NULL, so the key is still written. First
            // start time, package name and platform are written as they are.
            pay.put("__did", StringUtils.isEmpty(did) ? JSONObject.NULL : did);
            pay.put("__fid", StringUtils.isEmpty(fid) ? JSONObject.NULL : fid);
            pay.put("__reg", StringUtils.isEmpty(regReoCount) ? JSONObject.NULL : regReoCount);
            pay.put("__bid", StringUtils.isEmpty(bid) ? JSONObject.NULL : bid);
            pay.put("__appid", StringUtils.isEmpty(appId) ? JSONObject.NULL : appId);
            pay.put("__first_start_time", first_start_time);
            pay.put("__pkg_name", pkgName);
            pay.put("__platform", 1);
            pay.put("__store", StringUtils.isEmpty(storeFromXml) ? JSONObject.NULL : storeFromXml);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return pay;
    }

    /**
     * Class.forName also initializes the class. Only ClassNotFoundException maps to false, so
     * other linkage errors still propagate.
     */
    public static boolean classExists(String className){
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String readAppId(){
        String appId = "";
        try {
            // unused read of a static SystemProps field
            int mMinimumDatabaseLimitTest = SystemProps.mMinimumDatabaseLimitTest;
            Class<?> clazz = SystemProps.class;
            Method instanceMethod = clazz.getMethod("getInstance");
            Object systemProps = instanceMethod.invoke(null);

            // Same reflective pattern as readStoreName, but for the private mainAppId field; any
            // failure leaves the empty string.
            Field field = clazz.getDeclaredField("mainAppId");
            field.setAccessible(true);
            appId = (String)field.get(systemProps);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return appId;
    }

}
