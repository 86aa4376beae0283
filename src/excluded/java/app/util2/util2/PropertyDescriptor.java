/*
 * Property contract with const and lateinit flags and an accessor subtype that is a function.
 */
package app.util2;

public interface PropertyDescriptor extends ValueComparator {

    public interface PropertyAccessor extends FunctionDescriptor {
    }

    boolean isConst();

    boolean isLateinit();
}
