/*
 * Startup tests that enter through the launcher intent and the splash screen, then check where the
 * app lands and what it loaded. On the first run the app fetches crossings, uses the es-AR locale
 * and opens onboarding. Later runs open Home, logging in again when the stored token has expired,
 * and a refused login still reaches Home with an empty list.
 */
package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.ui.activities.HomeActivity;
import ar.gob.quaronor.ui.activities.OnBoardingActivity;
import ar.gob.quaronor.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends AppTestCase {

    /** Starts the app as the launcher does and returns the screen the splash moves on to. */
    private Activity startApp(Class<? extends Activity> next) {
        // The launcher intent is checked to target the splash, so every test starts where a tap on
        // the app icon would.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return follow(runSplash(launcher), next);
    }

    private static int shownCrossings(HomeActivity home) {
        // The list is filled once the loading dialog closes, so the helper waits for that. The
        // first fragment in Home holds the crossings list.
        waitFor("the list to load", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Fragment list = home.getSupportFragmentManager().getFragments().get(0);
        return ((RecyclerView) list.getView().findViewById(R.id.listView)).getAdapter().getItemCount();
    }

    @Test
    public void firstLaunchLogsInFetchesTheCrossingsAndOpensOnboarding() {
        startApp(OnBoardingActivity.class);
        assertTrue(FronteraRepository.getInstance().hasFronteras());
        assertEquals("es-AR", app().getResources().getConfiguration().getLocales().get(0).toLanguageTag());
    }

    @Test
    public void laterLaunchOpensHomeWithTheServersCrossingsLoggingInAgainWhenTheTokenExpired() throws Exception {
        AppPreferences.getInstance().putBoolean("sp_first", false);
        // A non-empty token paired with an apigatewaydate just in the past must count as expired.
        // Startup therefore has to log in again, and nine rows show the fetch still succeeded.
        TestAppApplication.setStatic(FronteraRepository.class, "apiToken", "expired-token");
        AppPreferences.getInstance().putLong("apigatewaydate", System.currentTimeMillis() - 1000);
        HomeActivity home = (HomeActivity) startApp(HomeActivity.class);
        assertEquals(9, shownCrossings(home));
    }

    @Test
    public void aRefusedLoginStillMovesOnAndShowsNoCrossings() throws Exception {
        // This server expects a different password, so the app's login is refused.
        // TestAppApplication.onCreate puts the shared address back on the next app start.
        System.setProperty("quaronor.services", TestAppApplication.startServices("another password"));
        AppPreferences.getInstance().putBoolean("sp_first", false);
        HomeActivity home = (HomeActivity) startApp(HomeActivity.class);
        assertEquals(0, shownCrossings(home));
    }
}
