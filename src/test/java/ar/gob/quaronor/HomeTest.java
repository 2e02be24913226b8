/*
 * Robolectric tests of the home screen. It is a pager whose page 0 lists the crossings and whose
 * page 1 maps them, with toolbar search, filter and location actions, a navigation drawer,
 * location-permission and GPS dialogs, and offline handling. Helpers reach the pages as fragments
 * 0 and 1 of the activity's fragment manager and read list rows as texts joined by " | ". Marker
 * checks go through the map fragment's view, in which each icon carries its marker title as its
 * content description. Every helper uses the home field, so launchHome or launch has to run first.
 */
package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import ar.gob.quaronor.helpers.AppPermission;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.ui.activities.AboutActivity;
import ar.gob.quaronor.ui.activities.BorderDetailActivity;
import ar.gob.quaronor.ui.activities.ContentListActivity;
import ar.gob.quaronor.ui.activities.FavouriteActivity;
import ar.gob.quaronor.ui.activities.FilterActivity;
import ar.gob.quaronor.ui.activities.HomeActivity;
import ar.gob.quaronor.ui.activities.NavigationActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestCase {

    /**
     * Set by launchHome, or by a direct launch, before any helper reads pages or menus.
     */
    private HomeActivity home;

    private HomeActivity launchHome() {
        home = launch(HomeActivity.class);
        // Waits until all nine crossings on the test server are listed. The counts asserted later
        // rely on that number.
        waitFor("the crossings", () -> list().getAdapter().getItemCount() == 9);
        return home;
    }

    /**
     * Fragment 0 is the list page and fragment 1 is the map page, in the order held by the
     * fragment manager.
     */
    private View page(int position) {
        return home.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private RecyclerView list() {
        return page(0).findViewById(R.id.listView);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String row : rows(list())) {
            // The first field of a row is the state and the second is the name; for "Abierto |
            // Cristo Redentor | Mendoza, Chile | …", index 1 gives "Cristo Redentor".
            names.add(row.split(" \\| ")[1]);
        }
        return names;
    }

    private View showMap() {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Running the main looper's pending tasks lets the selected page build its view before it
        // is read.
        idleFor(0);
        return page(1);
    }

    /** The stand-in map's panel: one icon per marker, the crossings' named by their titles. */
    private ViewGroup mapPanel() {
        // The map fragment sits in page 1's child fragment manager, not in the activity's own.
        Fragment map = home.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().findFragmentById(R.id.map);
        return (ViewGroup) map.getView();
    }

    private List<String> markerTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mapPanel().getChildCount(); i++) {
            View icon = mapPanel().getChildAt(i);
            // Hidden icons are skipped, so markers removed by a filter are not counted.
            if (icon.getVisibility() == View.VISIBLE) {
                // The user's pin has no content description, so String.valueOf turns its null into
                // the text "null".
                titles.add(String.valueOf(icon.getContentDescription()));
            }
        }
        return titles;
    }

    /**
     * Returns the first icon whose title matches; marker("null") finds the user's pin.
     */
    private View marker(String title) {
        for (int i = 0; i < mapPanel().getChildCount(); i++) {
            if (String.valueOf(mapPanel().getChildAt(i).getContentDescription()).equals(title)) {
                return mapPanel().getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void listShowsCrossingsByNameThenByDistanceOnceAFixArrives() {
        // Location is granted before launch, so the tracker is already listening when the screen
        // comes up.
        grantLocation();
        launchHome();
        List<String> byName = names();
        List<String> sorted = new ArrayList<>(byName);
        sorted.sort(String::compareToIgnoreCase);
        // With no fix yet, the rows are ordered by name, ignoring case.
        assertEquals(sorted, byName);
        assertEquals("Abierto | Cristo Redentor | Mendoza, Chile | Entrada: 45 minutos | Salida: 1h 30m", rows(list()).get(0));
        assertEquals("Cerrado | Jama | Jujuy, Chile | Cierre preventivo por nevadas", rows(list()).get(1));

        sendFix(-32.89, -68.84);
        // The fix reorders the list by distance, and the first row then gains its "A 116 km"
        // distance.
        waitFor("the list by distance", () -> rows(list()).get(0).contains("A 116 km"));
        assertEquals(Arrays.asList("Cristo Redentor", "Puente Libertador General San Martín", "Puerto Colón"), names().subList(0, 3));
        // Index 8 is the last of the nine rows, so this crossing is the farthest from the fix.
        assertEquals("Puente Tancredo Neves (Iguazú)", names().get(8));
        // With the map page not yet selected, the map panel holds only the user's pin.
        assertEquals("the map shows the user's pin", Arrays.asList("null"), markerTitles());
    }

    @Test
    public void pullToRefreshAndTheUpdateBroadcastReloadTheList() throws Exception {
        launchHome();
        // The last update is set to 1 so that a finished reload shows up as a larger stored value.
        AppPreferences.getInstance().putLong("fronteras_last_update", 1L);
        SwipeRefreshLayout swipe = page(0).findViewById(R.id.swipeContainer);
        // The refresh listener is a private field of SwipeRefreshLayout. Reflection calls it
        // directly, taking the same path as a pull gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the pulled reload", () -> AppPreferences.getInstance().getLong("fronteras_last_update") > 1L);
        // Once the reload completes, the refresh spinner must be stopped.
        assertFalse(swipe.isRefreshing());

        AppPreferences.getInstance().putLong("fronteras_last_update", 1L);
        // The "fronteras_updated" broadcast must trigger the same reload as the pull.
        app().sendBroadcast(new Intent("fronteras_updated"));
        waitFor("the broadcast reload", () -> AppPreferences.getInstance().getLong("fronteras_last_update") > 1L);
        assertEquals(9, list().getAdapter().getItemCount());
    }

    @Test
    public void searchKeepsMatchesIgnoringAccentsAndShowsNoResults() {
        launchHome();
        android.view.MenuItem item = menu(home, R.id.toolbar).findItem(R.id.action_search);
        // Expanding the search item creates its SearchView and links it to the list.
        assertTrue(item.expandActionView());
        SearchView search = (SearchView) item.getActionView();

        // "iguazu" matches "Iguazú", so accents are ignored when comparing.
        search.setQuery("iguazu", false);
        assertEquals(Arrays.asList("Puente Tancredo Neves (Iguazú)"), names());
        search.setQuery("uruguay", false);
        assertEquals(Arrays.asList("Puente Libertador General San Martín", "Puerto Colón"), names());
        search.setQuery("rios", false);
        // The query is only checked by the number of rows it keeps.
        assertEquals(2, names().size());

        search.setQuery("zzz", false);
        // A query matching nothing shows the empty view titled "Sin resultados".
        assertEquals("Sin resultados", emptyTitle(page(0)));

        item.collapseActionView();
        // Collapsing the search clears the query, hides the empty view and brings all nine rows
        // back.
        assertEquals("", emptyTitle(page(0)));
        assertEquals(9, names().size());
    }

    @Test
    public void filterAppliesToListAndMapIsRestoredAndCleared() {
        grantLocation();
        launchHome();
        menu(home, R.id.toolbar).performIdentifierAction(R.id.action_filter, 0);
        // peek keeps the request on the started list, and follow then consumes it. The captured
        // intent is the one receiveResult needs later.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        FilterActivity closedPorts = follow(home, FilterActivity.class);
        closedPorts.findViewById(R.id.btn_filter_type_port).performClick();
        closedPorts.findViewById(R.id.btn_filter_status_close).performClick();
        closedPorts.findViewById(R.id.btn_find).performClick();
        // The filter's result is handed to home by hand, since Robolectric does not return results
        // between activities on its own.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(closedPorts).getResultIntent());
        assertEquals(Arrays.asList("Puerto Colón"), names());

        menu(home, R.id.toolbar).performIdentifierAction(R.id.action_filter, 0);
        FilterActivity filter = follow(home, FilterActivity.class);
        // Reopening the filter shows the choices that were last applied, with country and province
        // left at their "all" entries.
        assertTrue(filter.findViewById(R.id.btn_filter_type_port).isSelected());
        assertTrue(filter.findViewById(R.id.btn_filter_status_close).isSelected());
        assertEquals("Todos los países", ((Spinner) filter.findViewById(R.id.sp_filter_country)).getSelectedItem());
        assertEquals("Todas las provincias", ((Spinner) filter.findViewById(R.id.sp_filter_province)).getSelectedItem());
        showMap();
        // On the map, the only markers left are the user's pin and the single closed port.
        waitFor("the filtered markers", () -> markerTitles().equals(Arrays.asList("null", "Puerto Colón")));

        filter.findViewById(R.id.btn_filter_type_border).performClick();
        filter.findViewById(R.id.btn_filter_status_open).performClick();
        ((Spinner) filter.findViewById(R.id.sp_filter_country)).setSelection(3);
        ((Spinner) filter.findViewById(R.id.sp_filter_province)).setSelection(13);
        filter.findViewById(R.id.btn_find).performClick();
        // Tapping find finishes the filter screen once it has set its result.
        assertTrue(filter.isFinishing());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        assertEquals(Arrays.asList("Cristo Redentor"), names());
        // The same filter limits the map, leaving the pin and one crossing.
        assertEquals(Arrays.asList("null", "Cristo Redentor"), markerTitles());

        menu(home, R.id.toolbar).performIdentifierAction(R.id.action_filter, 0);
        FilterActivity again = follow(home, FilterActivity.class);
        assertTrue(again.findViewById(R.id.btn_filter_type_border).isSelected());
        assertTrue(again.findViewById(R.id.btn_filter_status_open).isSelected());
        // Choosing the open state deselects the "all" state button.
        assertFalse(again.findViewById(R.id.btn_filter_status_all).isSelected());
        assertEquals("Chile", ((Spinner) again.findViewById(R.id.sp_filter_country)).getSelectedItem());
        assertEquals("Mendoza", ((Spinner) again.findViewById(R.id.sp_filter_province)).getSelectedItem());
        // Clear also finishes the screen, with a result that removes every filter.
        again.findViewById(R.id.tv_clear).performClick();
        assertTrue(again.isFinishing());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertEquals(9, names().size());
        // Ten markers: the nine crossings plus the user's pin.
        assertEquals(10, markerTitles().size());

        // Launched directly, not followed from home, with the earlier request intent reused to
        // deliver the result.
        FilterActivity none = launch(FilterActivity.class);
        none.findViewById(R.id.btn_filter_type_port).performClick();
        ((Spinner) none.findViewById(R.id.sp_filter_country)).setSelection(3);
        none.findViewById(R.id.btn_find).performClick();
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(none).getResultIntent());
        assertEquals("Sin resultados", emptyTitle(page(0)));
        // A filter matching nothing shows "Sin resultados" on both the list and the map.
        assertEquals("Sin resultados", emptyTitle(page(1)));
    }

    @Test
    public void mapMarkersOpenTheirPanelAndDetailAndTheLocationActionCentresOnTheUser() {
        grantLocation();
        launchHome();
        View map = showMap();
        // Ten markers means every crossing has been placed, along with the pin.
        waitFor("the markers", () -> markerTitles().size() == 10);
        assertTrue(markerTitles().containsAll(names()));

        marker("Jama").performClick();
        View panel = map.findViewById(R.id.rl_detail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's text is checked only at its start and end, because the middle depends on the
        // current time.
        assertTrue(texts(panel).startsWith("Cerrado | Jama | Jujuy, Chile | "));
        assertTrue(texts(panel).endsWith(" | Cierre preventivo por nevadas | Más información | Cómo llegar"));
        // A tap on the map itself closes the marker panel.
        mapPanel().performClick();
        assertEquals(View.GONE, panel.getVisibility());

        marker("Cristo Redentor").performClick();
        map.findViewById(R.id.btn_more_info).performClick();
        Intent detail = started(home, BorderDetailActivity.class);
        // The crossing reaches the detail screen as a Serializable extra.
        assertEquals("Cristo Redentor", ((Frontera) detail.getSerializableExtra("frontier_params")).nombre);

        sendFix(-32.89, -68.84);
        menu(home, R.id.toolbar).performIdentifierAction(R.id.action_location, 0);
        View pin = marker("null");
        // The panel is laid out at 320×400 so that the pin's position can be measured against its
        // centre.
        mapPanel().layout(0, 0, 320, 400);
        // A centred pin has its midpoint at (160, 200), within one pixel, after the location
        // action moves the map to the fix.
        assertEquals(160, pin.getTranslationX() + pin.getWidth() / 2f, 1);
        assertEquals(200, pin.getTranslationY() + pin.getHeight() / 2f, 1);
    }

    @Test
    public void homeAsksForLocationThenOffersTheGpsSettingsUntilToldNotTo() {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before launch, so that granting location later leads to the GPS
        // dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launchHome();
        ShadowAlertDialog.reset();
        // Launch asks for fine location under its AppPermission request code.
        assertEquals(AppPermission.ACCESS_FINE_LOCATION.getRequestCode(), shadowOf(home).getLastRequestedPermission().requestCode);
        // Drops the permission request that Robolectric recorded as a started activity, so that
        // later checks start empty.
        shadowOf(home).clearNextStartedActivities();
        // The GPS dialog does not appear before the permission result arrives.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        grantLocation();
        home.onRequestPermissionsResult(AppPermission.ACCESS_FINE_LOCATION.getRequestCode(),
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        idleFor(0);
        // With permission granted and GPS off, home offers the GPS settings.
        assertEquals(home.getString(R.string.gps_title), dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // The positive button opens the location source settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        ShadowAlertDialog.reset();
        // Coming back cancelled from settings shows the GPS dialog again.
        shadowOf(home).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null);
        idleFor(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_reminder)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());

        ShadowAlertDialog.reset();
        home.checkLocation();
        idleFor(0);
        // After that opt-out, checkLocation no longer shows any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        launchHome();
        // Removes activities started during launch, so that each assertion below sees only what
        // its drawer item started.
        shadowOf(home).clearNextStartedActivities();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        android.view.Menu items = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The drawer menu has five items, with ids 0 to 4, as used below.
        assertEquals(5, items.size());

        drawer.openDrawer(GravityCompat.START, false);
        items.performIdentifierAction(0, 0);
        // Item 0 only closes the drawer. The looper time and computeScroll let the closing
        // animation run to its end.
        idleFor(1000);
        drawer.computeScroll();
        idleFor(10);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Item 0 starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        items.performIdentifierAction(1, 0);
        started(home, FavouriteActivity.class);
        items.performIdentifierAction(2, 0);
        started(home, ContentListActivity.class);
        items.performIdentifierAction(3, 0);
        started(home, AboutActivity.class);
        items.performIdentifierAction(4, 0);
        Intent terms = started(home, NavigationActivity.class);
        assertEquals("Términos y condiciones", terms.getStringExtra("arg_title"));
        // The terms item opens a navigation screen with a title and an https URL.
        assertTrue(terms.getStringExtra("arg_url").startsWith("https://"));

        setOnline(false);
        items.performIdentifierAction(4, 0);
        // While offline, the terms item starts nothing and shows the no-connection dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Sin conexión", dialogTitle());
    }

    @Test
    public void offlineWithLocationOffListAndMapShowNoConnectionAndRetryStillOfflineSaysSo() {
        setOnline(false);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        grantLocation();
        // Launched without launchHome, because offline the list never reaches nine rows.
        home = launch(HomeActivity.class);
        assertEquals("Sin conexión", emptyTitle(page(0)));
        View map = showMap();
        // The map page shows the same no-connection empty view as the list.
        assertEquals("Sin conexión", emptyTitle(map));

        map.findViewById(R.id.btn_retry).performClick();
        idleFor(0);
        // Retrying while still offline reports it in a dialog.
        assertEquals("Sin conexión", dialogTitle());

        map.findViewById(R.id.tv_show_list).performClick();
        // The "show list" link on the map page moves the pager back to page 0.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        ShadowAlertDialog.reset();
        page(0).findViewById(R.id.btn_retry).performClick();
        idleFor(0);
        // The list page's retry button behaves the same way while offline.
        assertEquals("Sin conexión", dialogTitle());
    }
}
