/*
 * Application subclass that builds the process-wide helpers at start-up and exposes them through a
 * static instance set in onCreate. AppInfo and Navigator read getInstance() in static
 * initializers, and GPSTracker reads it at call time, so all of them depend on onCreate having run
 * first. It also holds the current HomeActivity, which GPSTracker uses as the MainFragmentHost for
 * location callbacks. That field is null until setHomeActivity is called.
 */
package ar.gob.quaronor.helpers;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.api.RouteRepository;
import ar.gob.quaronor.rest.core.RequestManager;
import ar.gob.quaronor.ui.activities.HomeActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class AppApplication extends Application {

    private RequestManager restClient;
    private GPSTracker gpsTracker;
    private AnalyticsTracker analyticsTracker;
    private static AppApplication instance;
    private HomeActivity homeActivity;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helpers below are built, because GPSTracker's constructor calls back
        // into getInstance() to check the location permissions.
        instance = this;
        restClient = new RequestManager(this);
        analyticsTracker = new AnalyticsTracker(this);
        gpsTracker = new GPSTracker(this);
        AppPreferences.getInstance().init(this);
        RouteRepository.getInstance();
        FavouriteManager.getInstance();

        // Crash reporting and Answers start only when the useFabric flag is true.
        if (getResources().getBoolean(R.bool.useFabric)) {
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());
        }

        // Sets the app's locale to language es and country AR through FronteraUtils.
        FronteraUtils.setLocale(this, "es", "AR");

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public RequestManager getRestClient() {
        return restClient;
    }

    public GPSTracker getGpsTracker() {
        return gpsTracker;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
