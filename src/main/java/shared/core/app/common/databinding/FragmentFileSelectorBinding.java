/*
 * Holds a file list screen's frame, its nested list binding and the empty-text binding shown in
 * the list's place. The constructor only stores the references, so the layout must already be
 * inflated.
 */
package shared.core.app.common.databinding;

import android.widget.FrameLayout;

/**
 * Binding of layouts fragment_file_selector and fragment_file_manager: a folder's files, or a
 * text in their place.
 */
public final class FragmentFileSelectorBinding {
    public final FrameLayout root;

    public final FrameLayout rootLayout;

    /**
     * The text shown when the folder has no files.
     */
    public final EmptyTextViewBinding emptyTextViewLayout;

    /**
     * The list of the folder's files.
     */
    public final RecyclerViewBinding recyclerViewLayout;

    public FragmentFileSelectorBinding(final FrameLayout root, final FrameLayout rootLayout, final EmptyTextViewBinding emptyTextViewLayout,
            final RecyclerViewBinding recyclerViewLayout) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.emptyTextViewLayout = emptyTextViewLayout;
        this.recyclerViewLayout = recyclerViewLayout;
    }
}
