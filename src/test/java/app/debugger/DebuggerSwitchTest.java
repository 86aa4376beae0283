package app.debugger;

import static org.junit.Assert.assertEquals;

import com.ixtafen.pool.StatePool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * DebuggerRegistry's switch reads the adb property "debug.ixtafen.debugger" through the pool's
 * property holder once, when the app starts; the holder gives the property's value, not its name.
 */
@RunWith(RobolectricTestRunner.class)
public class DebuggerSwitchTest {

    @Test
    public void aPropertyHolderGivesThePropertysValue() {
        // a property nothing read yet (the switch's own was read by the app's start)
        ShadowSystemProperties.override("debug.ixtafen.debugger.sdk8", "true");
        assertEquals(true, StatePool.getValueHolder("debug.ixtafen.debugger.sdk8").getBoolean());
    }
}
