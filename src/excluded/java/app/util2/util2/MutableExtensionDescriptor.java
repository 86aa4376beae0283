/*
 * Extension property that adds a setter typed as RewardAdHolder and as a three-argument function.
 */
package app.util2;

import app.function.Function3;

public interface MutableExtensionDescriptor extends ExtensionPropertyDescriptor, PropertyDescriptor {
    ExtensionSetter getSetter();

    public interface ExtensionSetter extends RewardAdHolder, Function3 {
    }
}
