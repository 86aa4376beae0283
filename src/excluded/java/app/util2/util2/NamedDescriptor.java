/*
 * Named descriptor with full and short names, a redeclared hashCode and a matchesKey test.
 */
package app.util2;

public interface NamedDescriptor extends AdScheduler, BaseDescriptor, MatrixDrawable {
    String getName();

    String getShortName();

    @Override
    int hashCode();

    boolean matchesKey(Object keyObj);
}
