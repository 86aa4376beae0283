/*
 * Records install and usage facts in Prefs. On the first load it persists the first version, date,
 * time, channel and a random id, and on every load it counts distinct calendar days of activity.
 * loadInstallInfo reads the package's current version, loads or seeds the stored values, and
 * copies them into fields. The getters only return those fields, so they hold null or zero until
 * loadInstallInfo has run.
 */
package app.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import app.prefs.Prefs;
import app.sdk.AppInfoProvider;

public class InstallTracker {

    private String firstVersionName = null;
    private int firstVersionCode = 0;
    private Long firstTime = 0L;
    private String firstDate = null;
    private String channel = null;
    private String uuid = null;
    private String versionName = null;
    private int versionCode = 0;

    private boolean firstRun = false;

    /**
     * Builds a year-month-day string from the local calendar. Calendar months start at 0, hence
     * the +1, and %02d pads single digits, so month 3 and day 5 become 03 and 05.
     */
    private static String formatToday() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.getDefault(), "%d-%02d-%02d", y, m, d);
    }

    public String getVersionName() {
        return versionName;
    }

    public void loadInstallInfo(Context context, boolean initFirstVersionInfoWithCurrentVersionIfFirstRun){
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        long currentTimeMillis = System.currentTimeMillis();
        String today = formatToday();
        int defaultValue = 0;

        // Each read supplies a default. The uuid default is a fresh random UUID, and it is written
        // back only in the first-run branch, so later loads read the stored one. The channel
        // default comes from AppInfoProvider.
        int first_version_code = Prefs.getInt("ixtafen_sdk_first_version_code", 0);
        String first_version_name = Prefs.getString("ixtafen_sdk_first_version_name", "0");
        String first_date = Prefs.getString("ixtafen_sdk_first_date", "");
        String first_chennel = Prefs.getString("ixtafen_sdk_first_chennel", AppInfoProvider.instance().getChannel());
        long first_time = Prefs.getLong("ixtafen_sdk_first_time", 0L);
        String uuid = Prefs.getString("ixtafen_sdk_uuid", UUID.randomUUID().toString());

        // A stored first version code of 0 or less marks a first run. If the flag is false, the
        // stored code stays 0, so the next load takes this branch again and rewrites the first
        // date and time.
        if(first_version_code <= defaultValue){//可以认为firstRun
            firstRun = true;
            first_version_code = initFirstVersionInfoWithCurrentVersionIfFirstRun ? versionCode : first_version_code;
            first_version_name = initFirstVersionInfoWithCurrentVersionIfFirstRun ? versionName : first_version_name;
            first_date = today;
            first_time = currentTimeMillis;

            Prefs.putInt("ixtafen_sdk_first_version_code", first_version_code);
            Prefs.putString("ixtafen_sdk_first_version_name", first_version_name);
            Prefs.putString("ixtafen_sdk_first_date", first_date);
            Prefs.putLong("ixtafen_sdk_first_time", first_time);
            Prefs.putString("ixtafen_sdk_first_chennel", first_chennel);

            Prefs.putString("ixtafen_sdk_uuid", uuid);
        }

        this.firstVersionCode = first_version_code;
        this.firstVersionName = first_version_name;
        this.firstDate = first_date;
        this.channel = first_chennel;
        this.uuid = uuid;
        this.firstTime = first_time;

        String last_date = Prefs.getString("ixtafen_sdk_last_date", "");
        int active_days = Prefs.getInt("ixtafen_sdk_active_days", defaultValue);
        // Active days grow by one only when the stored last date differs from today, so several
        // loads on the same day count once.
        if(!Objects.equals(last_date, today)){
            Prefs.putString("ixtafen_sdk_last_date", today);
            Prefs.putInt("ixtafen_sdk_active_days", active_days + 1);
        }
    }

    public String getFirstDate() {
        return firstDate;
    }

    public String getChannel2() {
        return channel;
    }

    public String getFirstVersionName() {
        return firstVersionName;
    }

    public String getAppId() {
        return AppInfoProvider.getAppId();
    }
}
