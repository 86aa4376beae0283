package com.ixtafen.android.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Static-only helpers that resolve one device identifier by trying sources in a fixed order.
 */
public abstract class DeviceIdentifier {

    /**
     * Resolve the device identifier with the given {@link Context}.
     *
     * @param context The {@link Context}.
     * @return The resolved identifier.
     * @see #resolve(Context)
     */
    public static Identifier getIdentifier(Context context) {
        //noinspection DataFlowIssue
        return Identifier.cached != null ? Identifier.cached : resolve(context);
    }

    /**
     * Resolve the device identifier with the given {@link Context}.
     * <p>Generally, this method will first try to use
     * {@link MediaDrm} to obtain the {@code deviceUniqueId}.
     * If failed, it will fallback to the {@link Settings.Secure#ANDROID_ID}.
     * Furthermore, if the {@code ANDROID_ID} is invalid on some certain devices,
     * it will use the advertising id provided by Google Play services.
     * As a fallback of the fallback, it will generate a unique guid (uuid),
     * then stored into the {@link SharedPreferences}.
     * If the app wasn't uninstalled, or the {@code SharedPreferences} was not cleared,
     * the uuid-like id can always be read and reused next time.
     *
     * <p>Notes: This is a <strong>Blocking</strong> method. You should call it off the UI thread.
     *
     * @param context The {@link Context}.
     * @return The resolved identifier.
     *
     * @see #fromMediaDrm()
     * @see #fromAndroidId(Context)
     * @see #fromAdvertisingId(Context)
     * @see #fromStoredGuid(Context)
     * @see #getIdentifier(Context)
     */
    private static Identifier resolve(Context context) {
        //this should be called off the ui thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Don't run main thread!");
        }
        //try use the MediaDrm
        var id = fromMediaDrm();
        // The first non-null source wins; makeCurrent caches it so later calls skip every lookup.
        if (id != null) {
            return id.makeCurrent();
        }
        //try use the ANDROID_ID
        id = fromAndroidId(context);
        if (id != null) {
            return id.makeCurrent();
        }
        //try use the advertising_id
        id = fromAdvertisingId(context);
        if (id != null) {
            return id.makeCurrent();
        }
        //fallback to the saved guid
        return fromStoredGuid(context).makeCurrent();
    }

    /**
     * Parse the given uuid {@link String} to a {@link UUID}. Return null if error occurs.
     * @param input The uuid in {@link String} form.
     * @return The {@link UUID} object.
     */
    private static UUID parseUuid(String input) {
        if (input == null) {
            return null;
        }
        try {
            // Malformed text throws here and becomes null, so an unreadable stored value is
            // treated like a missing one.
            return UUID.fromString(input);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Release the given {@link MediaDrm}.
     */
    private static void releaseDrm(MediaDrm drm, MediaDrm drm2) {
        // release() is used on every OS version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //noinspection deprecation
            drm.release();
        } else {
            //noinspection deprecation
            drm.release();
        }
    }

    public interface ThrowingConsumer {
        void apply(Object o);
    }

    /**
     * Apply some action quietly.
     * @see ThrowingConsumer
     */
    private static void applyQuietly(ThrowingConsumer action, Object input) {
        // Every throwable is swallowed, errors included.
        try {
            action.apply(input);
        } catch (Throwable ignore) {

        }
    }

    /**
     * A simple data class to wrap the identifier
     * with type, id and a raw data.
     */
    public static final class Identifier implements Parcelable {
        private static Identifier cached = null;
        private Identifier makeCurrent() {
            // Overwrites whatever identifier was cached before.
            cached = this;
            return this;
        }

        /**
         * The type of this identifier:<br/>
         * 0 -> android_id based.<br/>
         * 1 -> media_drm id based.<br/>
         * 2 -> advertising id based.<br/>
         * 3 -> random uuid saved in the shared preferences.
         */
        public final int type;
        /**
         * The device identifier.
         */
        public final String id;
        /**
         * The raw data of the id.
         */
        public final String raw;
        public Identifier(int type, String id, String raw) {
            this.type = type;
            this.id = id;
            this.raw = raw;
        }

        public String describeType() {
            // Values outside 0 to 3, for example from a foreign parcel, map to "Unknown".
            return switch (type) {
                case 0 -> "Android Id";
                case 1 -> "Drm Id";
                case 2 -> "Android Ads Id";
                case 3 -> "GUID";
                default -> "Unknown";
            };
        }

        @Override
        public String toString() {
            return "Identifier{" +
                    "type=" + describeType() +
                    ", id='" + id + '\'' +
                    ", raw='" + raw + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in Identifier(Parcel).
            dest.writeInt(this.type);
            dest.writeString(this.id);
            dest.writeString(this.raw);
        }

        Identifier(Parcel in) {
            this.type = in.readInt();
            this.id = in.readString();
            this.raw = in.readString();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances.
         */
        public static final Creator<Identifier> CREATOR = new Creator<>() {
            @Override
            public Identifier createFromParcel(Parcel source) {
                return new Identifier(source);
            }

            @Override
            public Identifier[] newArray(int size) {
                return new Identifier[size];
            }
        };
    }

    /**
     * Try to use a MediaDrm object to get the unique device identifier.<br/>
     * <strong>NOTES: DO NOT</strong> call this method on the UI thread.
     *
     * @return A {@link Identifier} object, or null if error occurs.
     * @see #getIdentifier(Context) 
     */
    static Identifier fromMediaDrm() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(new UUID(
                    0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL));
            byte[] mediaDrmId = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            // Null or empty means no usable id, so resolve falls through to ANDROID_ID.
            if (mediaDrmId == null || mediaDrmId.length == 0) {
                return null;
            }
            // The id is the base32 form of the 20-byte SHA-1 digest; raw keeps the unhashed bytes
            // as hex.
            return new Identifier(1, encodeBase32(sha1(mediaDrmId)),
                    toHex(mediaDrmId));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null return and exceptions.
            closeDrm(drm);
        }
    }

    /**
     * A sha-1 helper method.
     *
     * @param arr The array to be digested.
     * @return A sha-1 digested array.
     */
    public static byte[] sha1(byte[] arr) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception so callers need not declare it.
            throw new RuntimeException(e.getMessage());
        }
        return md.digest(arr);
    }

    /**
     * Try to use the {@link Settings.Secure#ANDROID_ID ANDROID_ID}
     * as the unique device identifier.
     *
     * @param context The {@link Context}.
     * @return A {@link Identifier} object, or null if error occurs.
     * @see #getIdentifier(Context)
     */
    static Identifier fromAndroidId(Context context) {
        try {
            String _id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Only exactly 16 hex digits are accepted, which is 64 bits.
            if (_id == null || _id.length() != 16
                    // skip this known fixed id.
                    || "9774d56d682e549c".equals(_id)) {
                return null;
            } else {
                // Values above Long.MAX_VALUE become negative, but putLong writes the same 64
                // bits, e.g. "ffffffffffffffff" gives -1 and eight 0xff bytes.
                long l = new BigInteger(_id, 16).longValue();
                // for every 160-bit id, the first 64 bits hold the id,
                // the remaining 96 bits are filled with zero.
                byte[] bytes = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN)
                        .putLong(l).putLong(0).putInt(0).array();
                return new Identifier(0, encodeBase32(bytes), _id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generate a base32 string from given byte array.
     *
     * @param bytes The byte array to be used.
     * @return The base32 encoded string.
     */
    private static String encodeBase32(byte[] bytes) {
        // Each byte becomes exactly two hex digits; callers always pass 20 bytes.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        // Parsing as a positive number drops leading zero bytes; 160 bits make at most 32 base-32
        // digits.
        String vs = new BigInteger(sb.toString(), 16).toString(32);
        int vsLen = vs.length();
        // Only inputs longer than 20 bytes could reach this length.
        if (vsLen >= 32) {
            return vs;
        }
        sb.setLength(0);
        sb.append(vs);
        // Left-pads to 32 characters, so a value of 1 becomes 31 zeros then "1".
        while (sb.length() < 32) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Try to use the advertising id provided by Google Play services.
     *
     * <p><strong>NOTES:</strong> DO NOT use in main thread!
     *
     * @param context The {@link Context}.
     * @return A {@link Identifier} or null if error.
     * @see #getIdentifier(Context)
     */
    static Identifier fromAdvertisingId(Context context) {
        try {
            // This call blocks and may throw when Play services are unavailable; any throwable
            // yields null.
            String advId = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    .getId();
            var uuid = parseUuid(advId);
            if (uuid == null) {
                return null;
            } else {
                return new Identifier(2, fromUuid(uuid, 2),
                        advId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String fromUuid(UUID uuid, int type) {
        // 128 uuid bits plus a 32-bit type make 160 bits, the same width as a SHA-1 digest, so
        // every id encodes to 32 characters; the type keeps type 2 and type 3 ids apart even for
        // an equal uuid.
        byte[] bytes = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN)
                .putLong(uuid.getMostSignificantBits())
                // then the least significant 64 bits.
                .putLong(uuid.getLeastSignificantBits())
                // fill the last 32 bits with the type.
                .putInt(type)
                .array();
        return encodeBase32(bytes);
    }

    /**
     * Read the uuid saved in the {@link SharedPreferences},
     * or generate and save a new one.
     *
     * @param context The {@link Context}.
     * @return A {@link Identifier} object.
     * @see #getIdentifier(Context)
     */
    static Identifier fromStoredGuid(Context context) {
        // Renaming this file or key loses the saved value and a new random id is issued.
        SharedPreferences storage = context.getSharedPreferences("ew.general.parameters", Context.MODE_PRIVATE);
        String ews = storage.getString("device.identifier", null);
        var u = parseUuid(ews);
        // A missing or unparsable value is replaced by a fresh random uuid.
        if (u == null) {
            u = UUID.randomUUID();
            ews = u.toString();
            // apply() writes asynchronously; the new id is returned before it is persisted.
            storage.edit().putString("device.identifier", ews).apply();
        }
        return new Identifier(3, fromUuid(u, 3), ews);
    }

    /**
     * A helper method to encode bytes into a hex string.
     */
    private static String toHex(byte[] bytes) {
        // For a byte, %02x yields two digits even when negative, e.g. -1 gives "ff" and 10 gives
        // "0a".
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void closeDrm(MediaDrm drm) {
        if (drm == null) {
            return;
        }
        // The same drm object is passed in both parameters; failures while releasing are ignored.
        applyQuietly(v -> releaseDrm(drm, (MediaDrm) v), drm);
    }
}
