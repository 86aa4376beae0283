/*
 * Property callable with two arguments: getDelegate takes two receivers, and the getter is also a
 * Function2.
 */
package app.util2;

import app.function.Function2;

public interface ExtensionPropertyDescriptor extends PropertyDescriptor, Function2 {
    Object getDelegate(Object receiverObj, Object receiver2Obj);

    ExtensionPropertyGetter getGetter();

    public interface ExtensionPropertyGetter extends PropertyDescriptor.PropertyAccessor, Function2 {
    }
}
