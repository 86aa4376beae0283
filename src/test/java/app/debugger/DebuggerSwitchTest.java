package app.debugger;

import static org.junit.Assert.assertEquals;

import com.ixtafen.pool.StatePool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The adb property behind DebuggerRegistry's switch is read for its value. */
@RunWith(RobolectricTestRunner.class)
public class DebuggerSwitchTest {

    @Test
    public void theSwitchFollowsThePropertysValue() {
        ShadowSystemProperties.override("debug.ixtafen.debugger", "true");
        assertEquals(true, StatePool.getValueHolder("debug.ixtafen.debugger").getBoolean());
        ShadowSystemProperties.override("debug.ixtafen.debugger", "false");
        assertEquals(false, StatePool.getValueHolder("debug.ixtafen.debugger").getBoolean());
    }
}
