package ar.gob.quaronor.callbacks;

import android.view.View;

/**
 * Callback for list item taps, plus raw touch coordinates through onItemTouch.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
    void onItemTouch(View view, int position, float x, float y);
}
