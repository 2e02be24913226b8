/*
 * Runs the main screen: a ViewPager of fragments from MainPagerAdapter with tabs, a navigation
 * drawer built from resource arrays, and a filter action in the toolbar. On creation it registers
 * itself with AppApplication and wires the views. It then checks location: a missing fine-location
 * permission is requested, and once it is granted, a dialog offering the location settings appears
 * when GPS is off and the user has not opted out. Request code 1 returns from the location
 * settings screen and re-runs that check. Request code 2 returns from the filter screen, stores
 * the chosen FilterFronteras and forwards the result to the pager fragments. The onLocation*
 * callbacks pass location events to the list and map fragments held by the adapter.
 */
package ar.gob.quaronor.ui.activities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ar.gob.quaronor.R;
import ar.gob.quaronor.callbacks.FronteraSelectionListener;
import ar.gob.quaronor.callbacks.ListToggleListener;
import ar.gob.quaronor.callbacks.MainFragmentHost;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.AppPermission;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.DialogHelper;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.helpers.PermissionHelper;
import ar.gob.quaronor.models.common.FilterFronteras;
import ar.gob.quaronor.models.common.ItemMenu;
import ar.gob.quaronor.ui.adapters.MainPagerAdapter;
import ar.gob.quaronor.ui.fragments.BaseFragment;
import ar.gob.quaronor.ui.fragments.BorderMapFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements ListToggleListener, MainFragmentHost, NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private BroadcastReceiver gpsReceiver;
    /**
     * Last filter returned by the filter screen under request code 2; null until the first such
     * result. openFilter sends it back to that screen, so the filter screen receives the previous
     * choice.
     */
    private FilterFronteras filter;
    /**
     * Each loadMenuItems call appends to this list; it clears the drawer menu but not this list.
     */
    private ArrayList<ItemMenu> menuItems = new ArrayList<>();
    /**
     * Reassigned each time showGpsDialog inflates the dialog layout; null until the first dialog
     * is shown.
     */
    private CheckBox gpsCheckBox;
    /**
     * One listener serves both buttons. It reads gpsCheckBox, which showGpsDialog assigns, so the
     * dialog must be built there. The "sp_gps" opt-out is only ever written as true here and is
     * never cleared.
     */
    private DialogInterface.OnClickListener gpsDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Check if user has decided to remember the selection
            if (gpsCheckBox.isChecked()) {
                AppPreferences.getInstance().putBoolean("sp_gps", gpsCheckBox.isChecked());
            }
            // User accepted or cancelled the dialog
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    AppApplication.getInstance().getAnalyticsTracker().sendEvent("UI", "ActivarGPS", "Activar");
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 1 makes onActivityResult run checkLocation again when the user
                    // returns from the settings screen, so the dialog can reappear if GPS is still
                    // off.
                    startActivityForResult(intent, 1);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    AppApplication.getInstance().getAnalyticsTracker().sendEvent("UI", "ActivarGPS", "Desactivar");
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before setupUi, which uses the views. checkLocation runs last because
        // it needs the permissionHelper created in bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        setupUi();
        checkLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favourites deep link arrives as the "link" extra; any other value, or no extras,
        // leaves the screen as it is.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("link") != null) {
                if (bundle.getString("link").equals("quaronor.gob.ar:/favoritos")) {
                    // Removing the extra before navigating means a later onResume with the same
                    // intent does not open favourites again.
                    getIntent().removeExtra("link");
                    Navigator.openFavouritesWithArgs(this, bundle);
                }
            }
        }
    }


    /**
     * Requests the location permission if missing; otherwise shows the GPS dialog
     * when location is off and the user has not opted out of it
     */
    public void checkLocation() {
        if (!PermissionHelper.hasFineLocationPermission()) {
            permissionHelper.requestFineLocationPermission();
        } else {
            // show GPS dialog if location is off and the user hasn't chosen to hide the dialog
            AppApplication.getInstance().getGpsTracker().updateProviderStatus();
            if (!AppApplication.getInstance().getGpsTracker().gpsEnabled && !AppPreferences.getInstance().getBoolean("sp_gps")) {
                showGpsDialog();
            }
        }
    }

    public void bindViews() {
        // Registers this instance with the application object, and keeps the GPS tracker, which is
        // a BroadcastReceiver, as gpsReceiver.
        AppApplication.getInstance().setHomeActivity(this);
        gpsReceiver = AppApplication.getInstance().getGpsTracker();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        permissionHelper = new PermissionHelper(this);
    }

    public void setupUi() {
        setSupportActionBar(toolbar);
        // Any exception while setting the title, such as a null action bar, is swallowed, and the
        // toolbar keeps its default title.
        try {
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_border));
        } catch (Exception ignore) {
        }
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter, so setupTabs runs afterwards to
        // style those tabs and attach its listener.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        // Establish drawer layout
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                hideKeyboard();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The "tab_selection" extra chooses the starting tab. getInt returns 0 when the key is
        // absent, so tab 0 is chosen. An index out of range gives a null tab and leaves the pager
        // where it is.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // First check tab to show
            final TabLayout.Tab tab = tabLayout.getTabAt(bundle.getInt("tab_selection"));
            if (tab != null) {
                tab.select();
            }
        }
        loadMenuItems();
    }


    /**
     * Loads the drawer menu items defined in the menu_items and menu_items_drawables arrays
     */
    public void loadMenuItems() {
        navigationView.getMenu().clear();
        String[] items = getResources().getStringArray(R.array.menu_items);
        TypedArray drawables = getResources().obtainTypedArray(R.array.menu_items_drawables);
        for (int i = 0; i < items.length; i++) {
            // Index i pairs each title with the drawable at the same position in
            // menu_items_drawables, so both arrays must have the same order and length.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawables.getResourceId(i, -1), getTheme());
            // Index i serves as both id and order. The ItemMenu.ITEM_MENU_* constants matched in
            // onNavigationItemSelected must therefore equal positions in menu_items.
            ItemMenu itemMenu = new ItemMenu(i, items[i], drawable, i);
            menuItems.add(itemMenu);
            final MenuItem item = navigationView.getMenu().add(Menu.NONE, itemMenu.id, itemMenu.order, itemMenu.title);
            item.setIcon(itemMenu.icon);
        }
        // Needs at least one entry in menu_items; getItem(0) on an empty menu throws.
        navigationView.getMenu().getItem(0).setChecked(true);
        // The TypedArray is released only after every drawable has been read from it.
        drawables.recycle();
    }

    /**
     * TabLayout UI customisations
     */
    private void setupTabs() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorSecondary));
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.colorTxtLight1),
                ContextCompat.getColor(this, R.color.colorPrimary));
        // The indicator height is given in pixels.
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                // The ViewPagerOnTabSelectedListener base moves the pager to the chosen tab, so
                // getCurrentItem below already returns the new page.
                super.onTabSelected(tab);
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // Looks up the fragment manager's list by pager position, so that list must hold
                // the pager fragments in tab order, each a BaseFragment.
                final BaseFragment fragment = (BaseFragment) fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof FronteraSelectionListener) {
                    FronteraSelectionListener navigationFragment = (FronteraSelectionListener) fragment;
                    navigationFragment.refresh();
                }
                if (fragment instanceof BorderMapFragment) {
                    BorderMapFragment mapFragment = (BorderMapFragment) fragment;
                    // The map fragment receives this activity as its ListToggleListener again each
                    // time its tab is selected.
                    mapFragment.listener = (ListToggleListener) activity;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                hideKeyboard();
                super.onTabReselected(tab);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With one or more back-stack entries the activity finishes at once. Otherwise an open
        // drawer is closed first, and only then does the default back handling run.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            finish();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Item ids come from loadMenuItems, where each id equals the item's position.
        // ITEM_MENU_BORDER only logs an analytics event; the drawer closes and this screen stays.
        switch (item.getItemId()) {
            case ItemMenu.ITEM_MENU_BORDER:
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Menu", "Paso", "");
                break;
            case ItemMenu.ITEM_MENU_FAVOURITE:
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Menu", "Favorito", "");
                Navigator.openFavourites(activity);
                break;
            case ItemMenu.ITEM_MENU_DOCUMENTS:
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Menu", "Documentacion Requerida", "");
                Navigator.openContentList(activity);
                break;
            case ItemMenu.ITEM_MENU_ABOUT_US:
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Menu", "Acerca de esta app", "");
                Navigator.openAbout(activity);
                break;
            case ItemMenu.ITEM_MENU_CONDITIONS:
                // The terms page opens through Navigator.openNavigation with its URL and title
                // only when the device is online. Offline, a no-connection dialog appears and no
                // event is logged.
                if (NetworkUtil.isOnline()) {
                    AppApplication.getInstance().getAnalyticsTracker().sendEvent("Menu", "TyC", "");
                    Navigator.openNavigation(this, "https://portal.example/terminos-y-condiciones",
                            getResources().getString(R.string.nav_terms_conditions));
                } else {
                    showNoConnectionDialog();
                }
                break;
            default:
                break;
        }

        // close drawer when item is tapped
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    public void showGpsDialog() {
        // A fresh layout is inflated on every call, so gpsCheckBox always refers to the box in the
        // dialog now on screen.
        final View view = getLayoutInflater().inflate(R.layout.dialog_gps, null);
        gpsCheckBox = (CheckBox) view.findViewById(R.id.chk_reminder);
        DialogHelper.showCustomViewDialog(activity, view, getString(R.string.gps_title), null,
                getString(R.string.activate), gpsDialogListener,
                getString(R.string.cancel), gpsDialogListener, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 match the startActivityForResult in gpsDialogListener and the request in
        // openFilter.
        switch (requestCode) {
            case 1:
                // Skipped once the user has opted out. Otherwise checkLocation reads the GPS state
                // again and shows the dialog again if location is still off.
                if (!AppPreferences.getInstance().getBoolean("sp_gps")) {
                    checkLocation();
                }
                break;
            case 2:
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // The result is forwarded only when data is present and exactly two fragments are
                // attached. With any other count, both the new filter and the result are dropped.
                if (data != null && fragments != null && fragments.size() == 2) {
                    // "filter_intent" is the same key openFilter uses to send the filter out.
                    filter = (FilterFronteras) data.getExtras().get("filter_intent");
                    final BaseFragment fragment1 = (BaseFragment) fragments.get(0);
                    final BaseFragment fragment2 = (BaseFragment) fragments.get(1);
                    fragment1.onActivityResult(requestCode, resultCode, data);
                    fragment2.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted fine-location request re-runs the check. A denial, or an empty result
        // array from a cancelled request, does nothing.
        if (requestCode == AppPermission.ACCESS_FINE_LOCATION.getRequestCode() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // we have permission to access location, so check location
            checkLocation();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem item = menu.findItem(R.id.action_filter);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openFilter();
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after openFilter.
                return false;
            }
        });
        return true;
    }

    @Override
    public void showFirstPage() {
        // Guards against calls that arrive before bindViews has assigned viewPager.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }


    private void openFilter() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter_intent", filter);
        // Request code 2 routes the filter screen's result to case 2 of onActivityResult.
        Navigator.openFilterForResult(this, bundle, 2);
    }

    @Override
    public void onLocationLoading() {
        final MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
        // A list without its view yet loads once the view is created.
        if (adapter.getListFragment().getView() != null) {
            adapter.getListFragment().refresh();
        }
    }

    @Override
    public void onLocationReady() {
        // call to update markers
        final MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
        adapter.getMapFragment().refreshMarkers();
    }

    @Override
    public void onLocationCallback(final boolean isVisible) {
        final MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
        // The flag is passed straight through to show or hide the map fragment's user marker.
        adapter.getMapFragment().setUserMarkerVisible(isVisible);
    }
}
