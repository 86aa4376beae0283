/*
 * Picks a ViewTransition from the data source of a load and whether it is the first resource.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory {
    ViewTransition build(DataSource dataSource, boolean isFirstResource);
}
