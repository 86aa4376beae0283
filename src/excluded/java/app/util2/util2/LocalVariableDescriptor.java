/*
 * Property callable with no arguments, with a no-argument getDelegate and a getter that is itself
 * a Function0.
 */
package app.util2;

import app.function.Function0;

public interface LocalVariableDescriptor extends PropertyDescriptor, Function0 {

    public interface LocalPropertyGetter extends PropertyDescriptor.PropertyAccessor, Function0 {
    }

    Object getDelegate();

    LocalPropertyGetter getGetter();
}
