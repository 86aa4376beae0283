/*
 * Holds the channel name and the remaining payload extras. The fields are final, but the extras
 * map is kept as passed in, so later changes to it show through.
 */
package app.channel;

import java.util.Map;

public class ChannelInfo {
    private final String channel;

    private final Map extras;

    public ChannelInfo(String channel, Map extras) {
        this.channel = channel;
        this.extras = extras;
    }

    public String getChannel() {
        return channel;
    }

    public Map getExtras() {
        return extras;
    }
}
