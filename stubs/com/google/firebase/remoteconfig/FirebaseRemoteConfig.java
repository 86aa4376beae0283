// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): no server; fetch and
// activate succeed at once and every key reads as an empty static value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Settings are dropped, so the fetch interval has no effect; Firebase keeps them for later
     * fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null);
    }

    public Task<Void> fetch() {
        return new Task<>(null);
    }

    /**
     * Always false: in Firebase, no fetched values were newly activated.
     */
    public Task<Boolean> activate() {
        return new Task<>(false);
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return StaticValue.EMPTY;
    }

    private static final class StaticValue implements FirebaseRemoteConfigValue {
        static final StaticValue EMPTY = new StaticValue();

        @Override public long asLong() { return 0L; }
        @Override public double asDouble() { return 0.0; }
        @Override public String asString() { return ""; }
        @Override public boolean asBoolean() { return false; }
        @Override public int getSource() { return VALUE_SOURCE_STATIC; }
    }
}
