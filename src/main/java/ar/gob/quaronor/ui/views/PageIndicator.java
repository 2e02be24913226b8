/*
 * Shows one dot per adapter page in a horizontal row and listens to the pager, so that each page
 * selection marks just the matching dot as selected.
 */
package ar.gob.quaronor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import ar.gob.quaronor.R;

/**
 * One dot per page of the pager; the dot of the current page is selected.
 */
public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        // Converts 10 dp to pixels; at density 2 that gives 20 px dots with 10 px of margin on
        // each side.
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        // The pager must already have an adapter. The count is read once here, so dots are built
        // for the pages present at this call.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.page_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // No dot is selected until the pager reports its first page selection.
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the row of dots leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
