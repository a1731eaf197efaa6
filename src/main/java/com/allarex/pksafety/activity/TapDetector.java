/*
 * Gesture callbacks for the drawer's row list. A single tap is only reported as recognised. A long
 * press is resolved to the row under the finger and passed to the click listener.
 */
package com.allarex.pksafety.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Tells a tap on a drawer row, which RecyclerTouchListener passes on, and a long press. */
class TapDetector extends GestureDetector.SimpleOnGestureListener {
    private final RecyclerView recyclerView;
    private final FragmentDrawer.RecyclerClickListener clickListener;

    TapDetector(FragmentDrawer.RecyclerTouchListener touchListener, RecyclerView recyclerView,
                FragmentDrawer.RecyclerClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // True makes GestureDetector.onTouchEvent report the tap, so the caller can act on it.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // With no row under the finger, or no listener, the press is ignored.
        if (child != null && clickListener != null) {
            clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }
}
