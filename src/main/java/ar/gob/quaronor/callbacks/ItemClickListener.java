package ar.gob.quaronor.callbacks;

import android.view.View;

/**
 * Callback for list item taps, and for long presses with their touch coordinates.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongPress(View view, int position, float x, float y);
}
