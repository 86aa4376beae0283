/*
 * Adds nested classes, a containing declaration and a top-level flag to BaseDescriptor.
 */
package app.util2;

import java.util.List;

public interface ContainerDescriptor extends BaseDescriptor {
    List getNestedClasses();

    MatrixDrawable getContainingDeclaration();

    boolean isTopLevel();
}
