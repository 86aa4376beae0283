/*
 * No-argument property that adds set(Object) and a setter typed as both RewardAdHolder and
 * Function1.
 */
package app.util2;

import app.function.Function1;

public interface MutablePropertyDescriptor extends LocalVariableDescriptor, PropertyDescriptor {
    PropertySetter getSetter();

    void set(Object obj);

    public interface PropertySetter extends RewardAdHolder, Function1 {
    }
}
