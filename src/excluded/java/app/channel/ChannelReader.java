/*
 * Turns the signing-block payload stored under a fixed id into channel data. The payload string is
 * parsed as a flat JSON object into a string map, the "channel" key is pulled out, and the rest
 * become the extras of a ChannelInfo. A missing payload or malformed JSON gives null.
 */
package app.channel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelReader {

    public static ChannelInfo readChannelInfo(File apk) {
        Map map = readPayloadMap(apk);
        if (map == null) {
            return null;
        }
        String channel = (String) map.get("channel");
        // Removing the key keeps the channel out of the extras map; if the key is absent, the
        // channel is null and the map passes through unchanged.
        map.remove("channel");
        return new ChannelInfo(channel, map);
    }

    public static String readChannelString(File apk) {
        return ApkSigningBlockReader.readPayloadString(apk, 0x71777777);
    }

    public static Map readPayloadMap(File apk) {
        String result = readChannelString(apk);
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> keys = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (keys.hasNext()) {
                String next = keys.next().toString();
                // If getString throws JSONException for any key, the whole map is discarded and
                // null is returned.
                map.put(next, jsonObject.getString(next));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
