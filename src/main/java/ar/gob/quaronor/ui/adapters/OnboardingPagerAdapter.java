/*
 * Feeds an onboarding ViewPager one page per entry of string_array_title. Each page is inflated
 * from layout_onboarding and filled with the image, title and subtitle at the same index of their
 * resource arrays. Each page's root view is both added to the container and returned as the page
 * key. The controller is notified on every pager update.
 */
package ar.gob.quaronor.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import ar.gob.quaronor.R;
import ar.gob.quaronor.callbacks.OnboardingController;

import java.util.ArrayList;

public class OnboardingPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] titles;
    /**
     * Must be assigned before the pager first calls startUpdate, which calls it without a null
     * check.
     */
    public OnboardingController controller;
    private ArrayList<ViewGroup> cachedViews;

    public OnboardingPagerAdapter(Context context) {
        this.context = context;
        // The title array's length sets the page count.
        titles = context.getResources().getStringArray(R.array.string_array_title);
        cachedViews = new ArrayList<>(titles.length);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = null;

        if(cachedViews.size() > position && cachedViews.get(position) != null) {
            layout = cachedViews.get(position);
        } else {
            // Inflated without attaching it, because it is added to the container explicitly
            // below.
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_onboarding, container, false);
            ImageView background = (ImageView) layout.findViewById(R.id.iv_ob_background);
            TextView title = (TextView) layout.findViewById(R.id.tv_ob_title);
            TextView subTitle = (TextView) layout.findViewById(R.id.tv_ob_sub_title);
            // The image and subtitle arrays are read at the same position as the titles, so each
            // needs at least as many entries as string_array_title.
            TypedArray images = context.getResources().obtainTypedArray(R.array.drawable_array_image);
            titles = context.getResources().getStringArray(R.array.string_array_title);
            String[] subtitles = context.getResources().getStringArray(R.array.string_array_subtitle);
            Drawable drawable = images.getDrawable(position);
            // The drawable is fetched before the TypedArray is recycled, because the array must
            // not be read after recycle.
            images.recycle();
            background.setImageDrawable(drawable);
            title.setText(titles[position]);
            subTitle.setText(subtitles[position]);
        }
        container.addView(layout);
        // Returning the view itself lets isViewFromObject match a page by identity.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        controller.onPageChanged();
    }
}
