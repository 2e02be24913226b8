package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.ui.activities.SplashActivity;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Helpers shared by the tests: the app runs against the stand-in web services (TestAppApplication)
 * and its activities are driven through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static AppApplication app() {
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, letting the stand-in server answer, until
     * the condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Ends with nothing of the test's network left to answer in the next test's app. */
    @After
    public void endNetwork() {
        RequestQueue network = app().getRestClient().getQueue();
        network.cancelAll(request -> true);
        network.stop();
    }

    /**
     * Brings the screen up and draws its first frames (its toolbar menu among them) before the
     * network answers, as on a device, where the first frame comes before the first response.
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        RequestQueue network = app().getRestClient().getQueue();
        network.stop();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        network.start();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Starts the splash from the intent and lets it run until it starts the next screen. */
    protected static SplashActivity runSplash(Intent intent) {
        SplashActivity splash = launch(SplashActivity.class, intent);
        idleFor(1500);
        waitFor("the screen after the splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** The intent the activity started last, which must be for the given screen. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the last start from the activity and brings that screen up. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return launch(type, started(from, type));
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Grants location, after which the app's tracker listens, as once Home has checked it. */
    protected static void grantLocation() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        app().getGpsTracker().updateProviderStatus();
    }

    /** Turns GPS on and delivers a fix through the LocationManager the app listens to. */
    protected static void sendFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address of a stand-in server that has stopped: nothing answers there. */
    protected static String deadServer() throws Exception {
        webservices.WebServicesStub server = TestAppApplication.services("");
        String address = server.start(0);
        server.stop();
        return address;
    }

    /** A crossing as the stand-in server gives it, fetched through the app's repository. */
    protected static Frontera crossing(String name) {
        final List<Frontera> found = new ArrayList<>();
        FronteraRepository.getInstance().refreshFronteras(true, response -> found.addAll(response), null);
        waitFor("the crossings", () -> !found.isEmpty());
        for (Frontera frontera : found) {
            if (frontera.nombre.equals(name)) {
                return frontera;
            }
        }
        throw new AssertionError("no crossing " + name);
    }

    protected static Intent detailIntent(Class<? extends Activity> type, Frontera frontera) {
        return new Intent(app(), type).putExtra("frontier_params", frontera);
    }

    /** Taps a row of the list with a touch down and up, as a finger would. */
    protected static void tapRow(RecyclerView list, int index) {
        rows(list);
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu of a toolbar, once the activity and its fragments have filled it. */
    protected static Menu menu(Activity activity, int toolbarId) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(toolbarId)).getMenu();
    }

    /** The title of the screen's empty view, or "" while it is hidden. */
    protected static String emptyTitle(View screen) {
        View empty = screen.findViewById(R.id.rl_empty);
        return empty.getVisibility() == View.VISIBLE ? ((TextView) screen.findViewById(R.id.tv_empty_title)).getText().toString() : "";
    }

    /** The dialog shown last, which must be up, and its title. */
    protected static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        assertTrue("the dialog is closed", dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    /** The texts of each shown row of the list, one string per row. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The visible texts under a view, joined by " | ". */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
