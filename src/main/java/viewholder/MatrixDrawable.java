package viewholder;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * View holder over one scrolling section of a feedback page: the section (scrollView, which is
 * also the container that slides between steps) and lookups of its child views.
 */
public abstract class MatrixDrawable {
    public final NestedScrollView scrollView;
    public final View container;

    protected MatrixDrawable(NestedScrollView root) {
        this.scrollView = root;
        this.container = root;
    }

    protected View requireView(int id) {
        View view = scrollView.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }
        return view;
    }
}
