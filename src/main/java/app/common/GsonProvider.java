/*
 * Hands every caller the same Gson, built once when the class loads.
 */
package app.common;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public final class GsonProvider {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
