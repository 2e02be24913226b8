/*
 * Each app start makes sure one shared services server runs and points the quaronor.services
 * property at it. The server is started on first use and kept in a static field for every later
 * test. The start then clears the preferences singleton before super.onCreate. After the base
 * setup it writes this application into static context fields and replaces each manager's instance
 * with a newly constructed one through reflection. Any failure in this setup aborts the start with
 * an IllegalStateException.
 */
package ar.gob.quaronor;

import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.api.HistoryManager;
import ar.gob.quaronor.api.RequiredInfoStore;
import ar.gob.quaronor.api.RouteRepository;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.AppInfo;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.Navigator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import webservices.WebServicesStub;

/**
 * The app as each test starts it: pointed at the stand-in web services, and with the process-wide
 * singletons that Robolectric keeps between tests built anew, as in a fresh process.
 */
public class TestAppApplication extends AppApplication {

    /**
     * Holds the URL of the server started by the first onCreate, which is reused by every later
     * test in the same JVM.
     */
    private static String services;

    /** Starts a stand-in server with the app's credentials (or others) and returns its URL. */
    public static String startServices(String password) throws Exception {
        return services(password).start(0);
    }

    public static WebServicesStub services(String password) {
        // Only the password varies, so tests can build a server whose login refuses the app's
        // credentials.
        return new WebServicesStub("YOUR_API_USERNAME", password, 3600, Paths.get("stubs/webservices"));
    }

    @Override
    public void onCreate() {
        try {
            if (services == null) {
                services = startServices("YOUR_API_PASSWORD");
            }
            System.setProperty("quaronor.services", services);
            // Cleared before super.onCreate so the base setup does not reuse the previous test's
            // preferences.
            setStatic(AppPreferences.class, "instance", null);
            super.onCreate();
            setStatic(Navigator.class, "appInstance", this);
            setStatic(AppInfo.class, "context", this);
            // The token is reset to empty so a login from an earlier test does not carry over.
            setStatic(FronteraRepository.class, "apiToken", "");
            for (Class<?> singleton : new Class<?>[]{FronteraRepository.class, FavouriteManager.class,
                    HistoryManager.class, RequiredInfoStore.class, RouteRepository.class}) {
                // Constructors may be private, so each is made accessible before newInstance.
                Constructor<?> constructor = singleton.getDeclaredConstructor();
                constructor.setAccessible(true);
                setStatic(singleton, "instance", constructor.newInstance());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a static field by name, including private ones. The null target works only because
     * the field is static.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
