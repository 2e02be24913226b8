/*
 * Supplies the two top-level pages, a border list and a border map, to a ViewPager, with tab
 * titles from the tab_array resource. Both fragments are created once in the constructor and
 * reused for every getItem call.
 */
package ar.gob.quaronor.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.ui.fragments.BorderListFragment;
import ar.gob.quaronor.ui.fragments.BorderMapFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles;

    private BorderListFragment listFragment;
    private BorderMapFragment mapFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);

        tabTitles = AppApplication.getInstance().getResources().getStringArray(R.array.tab_array);
        // getItem hands out these two, so the getters return the fragments that are shown.
        listFragment = new BorderListFragment();
        mapFragment = new BorderMapFragment();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    public BorderMapFragment getMapFragment() {
        return mapFragment;
    }

    public BorderListFragment getListFragment() {
        return listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return listFragment;
            case 1:
                return mapFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
