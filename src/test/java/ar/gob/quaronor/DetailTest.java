/*
 * Robolectric tests of the border and port detail screens. Each test fetches crossings from the
 * test server through the repository, opens a detail activity with one of them in its intent, and
 * reads views as their visible texts joined by " | ". The tests cover the shown fields, route and
 * weather sections, a failing load with retry, the favourite star with undo, and the share, call,
 * navigation and documents actions. Some tests change the "quaronor.services" property, which
 * points requests at a server that no longer answers.
 */
package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.api.RouteRepository;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.ui.activities.BorderDetailActivity;
import ar.gob.quaronor.ui.activities.ContentDetailActivity;
import ar.gob.quaronor.ui.activities.PortDetailActivity;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DetailTest extends AppTestCase {

    /**
     * Collects every visible text under the view with that id, in layout order.
     */
    private static String text(Activity activity, int id) {
        return texts(activity.findViewById(id));
    }

    private static <T extends Activity> T open(Class<T> type, Frontera frontera) {
        T detail = launch(type, detailIntent(type, frontera));
        // Either view being visible means the load has finished: the detail layout on success, the
        // empty view on failure.
        waitFor("the detail", () -> detail.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void pasoDetailShowsWeatherScheduleStateRouteAndMarker() throws Exception {
        Frontera cristo = crossing("Cristo Redentor");
        // Waits for the routes too, so that the detail can fill its route section.
        waitFor("the routes", () -> RouteRepository.getInstance().getRoute(cristo) != null);
        grantLocation();
        // Location is granted and a fix is sent before the screen opens, so the header already
        // carries the distance ("A 116 km").
        sendFix(-32.89, -68.84);
        BorderDetailActivity detail = open(BorderDetailActivity.class, cristo);

        // Only the start is compared, because further texts follow the estimated waiting times.
        assertTrue(text(detail, R.id.ll_detail).startsWith("Abierto | Cristo Redentor | Mendoza, Chile | A 116 km"
                + " | Entrada: 45 minutos | Salida: 1h 30m | Tiempos de espera estimados"));
        assertEquals("Circular con cadenas a partir de uspallata", text(detail, R.id.tv_observation));
        // A regex is used because the update time is worded relative to now.
        assertTrue(text(detail, R.id.tv_date).matches("Última actualización (ayer|hace .+)"));
        assertEquals("Frío intenso | Parcialmente nublado | -2 °C | Viento blanco, 45 km/h, Oeste | Buena",
                text(detail, R.id.ll_border_container_detail));
        assertEquals("Todos los días de 8 a 21 hs", text(detail, R.id.tv_schedule_detail));
        assertEquals("+54 261 429 1234", text(detail, R.id.tv_phone_detail));
        assertTrue(text(detail, R.id.ll_route_container_detail).startsWith(
                "Ruta 7 | Uspallata - Las Cuevas | Pavimento | Transitable con precaución | Uso obligatorio de cadenas | Última actualización "));
        // The map's first child is a marker icon whose content description is the crossing's name.
        assertEquals("Cristo Redentor", String.valueOf(((android.view.ViewGroup) detail.findViewById(R.id.map)).getChildAt(0).getContentDescription()));

        // For a crossing with no route, the route section is hidden while the weather section
        // stays shown.
        BorderDetailActivity noRoute = open(BorderDetailActivity.class, crossing("Puente Tancredo Neves (Iguazú)"));
        assertEquals(View.GONE, noRoute.findViewById(R.id.ll_route_container_detail).getVisibility());
        assertEquals(View.VISIBLE, noRoute.findViewById(R.id.ll_border_container_detail).getVisibility());

        // Setting the last route update to 1 ms after the epoch makes the stored routes look old.
        // A fresh repository is then created against a server that does not answer, and it is
        // still expected to return the route from storage.
        AppPreferences.getInstance().putLong("route_last_update", 1L);
        System.setProperty("quaronor.services", deadServer());
        Constructor<RouteRepository> restart = RouteRepository.class.getDeclaredConstructor();
        // The constructor is not public, so reflection has to open it first.
        restart.setAccessible(true);
        RouteRepository stale = restart.newInstance();
        waitFor("the stored routes", () -> stale.getRoute(cristo) != null);
    }

    @Test
    public void puertoDetailShowsRiverAndCrossings() {
        PortDetailActivity detail = open(PortDetailActivity.class, crossing("Puerto Posadas"));
        // For a port, the preference container shows the river levels and the two crossing states
        // in place of weather.
        assertEquals("3.45 m | 5.0 m | 6.5 m | Habilitado | Habilitado", text(detail, R.id.ll_pref_container_detail));
        assertEquals("Todos los días de 7 a 19 hs", text(detail, R.id.tv_schedule_detail));
        assertEquals("+54 376 442 5000", text(detail, R.id.tv_phone_detail));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_border_container_detail).getVisibility());
    }

    @Test
    public void aFailingDetailShowsNoConnectionAndRetryLoadsAgain() throws Exception {
        Frontera unknown = crossing("Jama");
        // Id 99 is not known to the test server, so this detail request fails and the empty view
        // replaces the detail layout.
        unknown.id = 99;
        BorderDetailActivity missing = open(BorderDetailActivity.class, unknown);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.ll_detail).getVisibility());

        // Jama is looked up again from the server's response for the second part of the test.
        Frontera jama = crossing("Jama");
        // The current address is saved so that it can be restored for the retry.
        String services = System.getProperty("quaronor.services");
        System.setProperty("quaronor.services", deadServer());
        BorderDetailActivity detail = open(BorderDetailActivity.class, jama);
        // A request that gets no answer is reported as "Sin conexión".
        assertEquals("Sin conexión", text(detail, R.id.tv_empty_title));

        System.setProperty("quaronor.services", services);
        detail.findViewById(R.id.btn_retry).performClick();
        // After the address is restored, the retry must reach the detail layout; the empty view's
        // state is asserted separately.
        waitFor("the detail", () -> detail.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("Todos los días de 9 a 19 hs", text(detail, R.id.tv_schedule_detail));
    }

    @Test
    public void starTogglesAKeptFavouriteWithUndo() throws Exception {
        Frontera cristo = crossing("Cristo Redentor");
        BorderDetailActivity detail = open(BorderDetailActivity.class, cristo);
        Menu menu = menu(detail, R.id.toolbar_state_detail);

        menu.performIdentifierAction(R.id.action_fav, 0);
        // Gives the snackbar time to appear in the window.
        idleFor(100);
        // isNotFavourite returning false means the crossing is now a favourite.
        assertFalse(FavouriteManager.getInstance().isNotFavourite(cristo));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Agregado a favoritos"));
        Constructor<FavouriteManager> restart = FavouriteManager.class.getDeclaredConstructor();
        // A new FavouriteManager reads what was stored, showing that the favourite was persisted
        // and not only held in memory.
        assertEquals("Cristo Redentor", restart.newInstance().getFavourites().get(0).nombre);

        // The snackbar's undo action must remove the favourite both in memory and in storage.
        detail.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(FavouriteManager.getInstance().isNotFavourite(cristo));
        assertTrue(restart.newInstance().getFavourites().isEmpty());
    }

    @Test
    public void shareCallNavigateAndDocumentsActions() {
        Frontera cristo = crossing("Cristo Redentor");
        BorderDetailActivity detail = open(BorderDetailActivity.class, cristo);
        Menu menu = menu(detail, R.id.toolbar_state_detail);
        assertTrue(menu.findItem(R.id.action_call).isVisible());

        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Sharing wraps a send intent in a chooser; its text gives the crossing's name and state.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("El paso Cristo Redentor está Abierto",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.action_call, 0);
        // Without the CALL_PHONE permission, the call action only requests it. Robolectric records
        // that request as a started activity with this action.
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Once the permission is granted, tapping the phone number starts a dial intent with a
        // "tel:" URI.
        detail.findViewById(R.id.tv_phone_detail).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+54 261 429 1234", dial.getDataString());

        detail.findViewById(R.id.iv_navigation).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // With neither navigation package installed, both options in the sheet are hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.google_maps).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.waze).getVisibility());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Installing the maps package makes only its option usable; the other stays hidden.
        shadowOf(app().getPackageManager()).installPackage(maps);
        detail.findViewById(R.id.iv_navigation).performClick();
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.waze).getVisibility());
        sheet.findViewById(R.id.google_maps).performClick();
        // The navigation intent is started from the application context, so it is read from the
        // app's shadow rather than from the activity's.
        Intent navigation = shadowOf(app()).getNextStartedActivity();
        // The coordinates are formatted with six decimals and the mode is driving.
        assertEquals("google.navigation:q=-32.824700, -70.084700&mode=d", navigation.getDataString());

        detail.findViewById(R.id.btn_document_required).performClick();
        // The documents button opens a content screen titled with the destination country.
        assertEquals("Chile", started(detail, ContentDetailActivity.class).getStringExtra("arg_title"));
    }
}
