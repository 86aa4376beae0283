/*
 * Property callable with one argument: getDelegate takes one receiver, and the getter is also a
 * Function1.
 */
package app.util2;

import app.function.Function1;

public interface MemberPropertyDescriptor extends PropertyDescriptor, Function1 {
    Object getDelegate(Object receiverObj);

    MemberPropertyGetter getGetter();

    public interface MemberPropertyGetter extends PropertyDescriptor.PropertyAccessor, Function1 {
    }
}
