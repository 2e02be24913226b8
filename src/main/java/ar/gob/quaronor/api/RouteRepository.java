/*
 * Supplies the Route for a frontera from two maps keyed by frontera id, one for pasos and one for
 * ports. Routes are fetched from the API when the stored stamp is missing or over a day old. The
 * assets ports_viality.json and borders_viality.json map each frontera id to a route id, and only
 * routes named there are kept. The resulting maps are saved in AppPreferences with a stamp in
 * seconds and are reloaded from there while the stamp is fresh.
 */
package ar.gob.quaronor.api;

import android.util.Log;

import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.AssetReader;
import ar.gob.quaronor.helpers.DateUtils;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.models.common.Route;
import ar.gob.quaronor.rest.api.RestRequests;
import ar.gob.quaronor.rest.core.ApiParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouteRepository {
    private static RouteRepository instance = new RouteRepository();

    // Mapeo del id de una frontera a su objeto Route
    private HashMap<String, Route> bordersRoutes = new HashMap<>();
    /**
     * Same mapping for ports. getRoute picks between the two maps with isPaso.
     */
    private HashMap<String, Route> portsRoutes = new HashMap<>();

    private RouteRepository() {
        loadRoutes();
    }

    public static synchronized RouteRepository getInstance() {
        return instance;
    }

    public Route getRoute(Frontera frontera) {
        // la frontera puede ser un puerto o un paso
        Map<String, Route> sourceMap = frontera.isPaso() ? bordersRoutes : portsRoutes;
        // Keys are the id as a string, matching the keys of the lookup files.
        return sourceMap.get(String.valueOf(frontera.id));
    }

    /**
     * True when no stamp is stored or it is older than 86400000 ms converted to seconds, which is
     * 86400 seconds.
     */
    public boolean isRouteStale() {
        long lastUpdate = AppPreferences.getInstance().getLong("route_last_update");
        if (lastUpdate != 0L)
            return DateUtils.isOlderThan(lastUpdate, DateUtils.millisToSeconds(86400000L));
        return true;
    }

    public void loadRoutes() {
        // A stale fetch is asynchronous. Until it answers, both maps stay empty and getRoute
        // returns null; if it fails, the routes stored by an earlier fetch are loaded.
        if (isRouteStale()) {
            RestRequests.fetchRoutes(new Response.Listener<ArrayList<Route>>() {
                @Override
                public void onResponse(ArrayList<Route> routes) {
                    // Each lookup file maps a frontera id (the key) to a route id (the value).
                    HashMap<String, String> portsLookup = readLookupMap("ports_viality.json");
                    HashMap<String, String> bordersLookup = readLookupMap("borders_viality.json");
                    HashMap<String, Route> routesMap = new HashMap<>();

                    if (routes != null) {
                        for (Route actual : routes) {
                            // Routes not referenced by either file are dropped.
                            if (portsLookup.containsValue(String.valueOf(actual.id)) ||
                                    bordersLookup.containsValue(String.valueOf(actual.id))) {
                                routesMap.put(String.valueOf(actual.id), actual);
                            }
                        }
                    }

                    // Every frontera id in a file gets an entry, holding null when its route id
                    // wasn't in the response. For example, a port whose mapped route is missing
                    // stays in the map with a null route.
                    for (Map.Entry<String, String> entry : portsLookup.entrySet()) {
                        String portViewId = entry.getKey();
                        String portMappedId = entry.getValue();
                        portsRoutes.put(portViewId, routesMap.get(portMappedId));
                    }

                    for (Map.Entry<String, String> entry : bordersLookup.entrySet()) {
                        String borderViewId = entry.getKey();
                        String borderMappedId = entry.getValue();
                        bordersRoutes.put(borderViewId, routesMap.get(borderMappedId));
                    }

                    // Both maps are saved before the stamp, so the stamp exists only once stored
                    // routes do.
                    saveRouteMap("key_borders_route", bordersRoutes);
                    saveRouteMap("key_ports_route", portsRoutes);

                    AppPreferences.getInstance().putLong("route_last_update", DateUtils.currentTimeSeconds());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError mError) {
                    if (mError != null && mError.getMessage() != null) {
                        Log.e("AppError", mError.getMessage());
                    }
                    // Routes fetched before are kept under their keys, stamped with a date.
                    if (AppPreferences.getInstance().getLong("route_last_update") != 0L) {
                        loadStoredRoutes();
                    }
                }
            });
        } else {
            loadStoredRoutes();
        }
    }

    /**
     * Replaces both maps with the stored ones. When the stamp is fresh, this is the only source of
     * routes.
     */
    private void loadStoredRoutes() {
        bordersRoutes = loadRouteMap("key_borders_route");
        portsRoutes = loadRouteMap("key_ports_route");
    }

    private HashMap<String, String> readLookupMap(String filename) {
        String json = AssetReader.readAsset(filename);
        return ApiParser.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
    }

    private HashMap<String, Route> loadRouteMap(String key) {
        String json = AppPreferences.getInstance().getString(key);
        return ApiParser.fromJson(json, new TypeToken<HashMap<String, Route>>(){}.getType());
    }

    private void saveRouteMap(String key, HashMap<String, Route> routes) {
        AppPreferences.getInstance().putString(key, ApiParser.toJson(routes));
    }
}
