/*
 * Base of list row swipe handling: rows can be swiped to the left or right but never dragged.
 * Subclasses supply onSwiped, which ItemTouchHelper.SimpleCallback leaves abstract.
 */
package shared.core.app.touch;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a list be swiped away to either side; subclasses say what a swipe does. Rows
 * are not dragged.
 */
public abstract class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    public SwipeCallback(final Context context) {
        // 0 drag directions turns dragging off; left and right are the swipe directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
            final RecyclerView.ViewHolder target) {
        // Returning false means no row is ever moved.
        return false;
    }
}
