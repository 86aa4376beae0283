/*
 * Function contract with external, infix, inline, operator and suspend flags; isSuspend overrides
 * an inherited declaration.
 */
package app.util2;

public interface FunctionDescriptor extends ValueComparator, app.runtime2.MatrixDrawable {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
