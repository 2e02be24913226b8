/*
 * Turns raw touch events on a RecyclerView into item click and long-press callbacks. A
 * GestureDetector sees the intercepted events. A tap is reported from onInterceptTouchEvent and a
 * long press from the detector's own callback, each with the child under the finger and its
 * adapter position.
 */
package ar.gob.quaronor.helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.callbacks.ItemClickListener;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener itemClickListener) {
        this.listener = itemClickListener;

        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes onTouchEvent report the closing up event of a tap,
                        // and that is what fires onItemClick.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && listener != null) {
                            listener.onItemLongPress(child, recyclerView.getChildAdapterPosition(child), e.getX(), e.getY());
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only when a child lies under the touch, so long presses on empty
        // space are never detected.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }

        // Returning false leaves scrolling and child touch handling to the RecyclerView.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }


}
