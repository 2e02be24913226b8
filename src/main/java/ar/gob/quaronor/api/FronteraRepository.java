/*
 * Holds the cached list of fronteras, refreshes it from the API using a gateway login token, and
 * keeps it in AppPreferences with a last-update stamp. refreshFronteras either answers from memory
 * or calls withApiToken, which logs in first when the stored token has expired and then fetches
 * the list. A Handler task, first posted by the constructor, repeats a forced refresh and
 * broadcasts "fronteras_updated" after each success. The refreshing flag, shared by the task and
 * refreshFronteras, stops the task from starting a second fetch while one is pending.
 */
package ar.gob.quaronor.api;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.DateUtils;
import ar.gob.quaronor.helpers.DistanceUtils;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.models.apigateway.LoginApiGatewayResult;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.models.common.FrontierResponse;
import ar.gob.quaronor.models.gna.DetallePaso;
import ar.gob.quaronor.models.pna.DetallePuerto;
import ar.gob.quaronor.rest.api.RestRequests;
import ar.gob.quaronor.rest.core.ApiParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class FronteraRepository {
    private static FronteraRepository instance = new FronteraRepository();
    /**
     * Kept only in memory, so after a restart it is empty and the first fetch through withApiToken
     * logs in again.
     */
    private static String apiToken = "";

    private ArrayList<Frontera> fronteras = new ArrayList<>();

    /**
     * True from the start of a network fetch in refreshFronteras until its success or error
     * callback runs.
     */
    private boolean refreshing = false;

    private Handler handler = new Handler();
    /**
     * Each run posts itself again. It waits 900000 ms (15 minutes) after a success or while a
     * fetch is pending, and 500000 ms after a failure or when offline, so the cycle keeps going
     * once started.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isOnline()) {
                if (refreshing) {
                    handler.postDelayed(refreshTask, 900000L);
                } else {
                    refreshFronteras(true, new Response.Listener<ArrayList<Frontera>>() {
                        @Override
                        public void onResponse(ArrayList<Frontera> response) {
                            handler.postDelayed(refreshTask, 900000L);
                            broadcastUpdate();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handler.postDelayed(refreshTask, 500000L);
                        }
                    });
                }
            } else {
                handler.postDelayed(refreshTask, 500000L);
            }
        }
    };

    /**
     * The stored list is loaded first, so callers get cached data before any network answer. The
     * first scheduled refresh follows 15 minutes later.
     */
    private FronteraRepository() {
        fronteras = loadFronteras();
        scheduleRefresh();
    }

    public static synchronized FronteraRepository getInstance() {
         return instance;
    }

    public boolean hasFronteras() {
        return fronteras != null && !fronteras.isEmpty();
    }

    private boolean isTokenValid() {
        long tokenDate = AppPreferences.getInstance().getLong("apigatewaydate");
        // The stored value is an expiry time in milliseconds, so the token is valid only while the
        // current time is still below it.
        return apiToken != null && !apiToken.equals("") && tokenDate > 0 && (System.currentTimeMillis() - tokenDate < 0L);
    }

    public void loginWithJson(Response.Listener<LoginApiGatewayResult> successListener, JSONObject credentials, Response.ErrorListener errorListener) {
        RestRequests.login(credentials, successListener, errorListener);
    }

    public void requestFronteras(String token, Response.Listener<FrontierResponse> successListener, Response.ErrorListener errorListener) {
        RestRequests.fetchFronteras(token, successListener, errorListener);
    }

    /**
     * With a valid token it fetches directly. Otherwise it logs in, stores the new token and its
     * expiry, then calls itself again, which now takes the fetch branch.
     */
    private void withApiToken(final Response.Listener<FrontierResponse> listener, final Response.ErrorListener errorListener) {
        if (isTokenValid()) {
            requestFronteras(apiToken, listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errorListener.onErrorResponse(error);
                }
            });
        } else {
            loginWithJson(new Response.Listener<LoginApiGatewayResult>() {
                @Override
                public void onResponse(final LoginApiGatewayResult loginRequestInfo) {
                    apiToken = loginRequestInfo.token;
                    // Example: expiresIn 3600 gives now + 3600000 - 600000 ms, so the token counts
                    // as expired 50 minutes after login.
                    AppPreferences.getInstance().putLong("apigatewaydate", System.currentTimeMillis() + loginRequestInfo.expiresIn*1000 - 600000L); // 10 min pre vencimiento
                    withApiToken(listener, errorListener);
                }
            }, ApiParser.buildCredentials(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errorListener.onErrorResponse(error);
                }
            });
        }
    }

    public void refreshFronteras(final Boolean forceRefresh, final Response.Listener<ArrayList<Frontera>> listener, final Response.ErrorListener errorListener) {
        // Distances are recomputed from the current location on the cached list, even when the
        // cache is then answered directly.
        if (NetworkUtil.isOnline())
            updateDistances(fronteras);

        // The listener gets the list from memory, with no network call, when offline or when the
        // refresh is not forced and the stamp is still fresh.
        if (!NetworkUtil.isOnline()) {
            listener.onResponse(fronteras);
            return;
        } else if (!forceRefresh && !isCacheExpired()) {
            listener.onResponse(fronteras);
            return;
        }

        // A non-forced refresh with a non-empty list already in memory updates the cache silently,
        // and neither listener is called. Example: forceRefresh false, an expired stamp and 40
        // cached items give shouldNotify false.
        final boolean shouldNotify = forceRefresh || !hasFronteras();


        refreshing = true;

        withApiToken(new Response.Listener<FrontierResponse>() {
            @Override
            public void onResponse(FrontierResponse response) {
                refreshing = false;

                // The response replaces the cache and is stored, and then distances are set and
                // the stamp is written.
                fronteras = response.results;
                saveFronteras(fronteras);
                updateDistances(fronteras);
                saveLastUpdate();

                if (shouldNotify)
                    listener.onResponse(fronteras);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError mError) {
                refreshing = false;
                if (shouldNotify)
                    errorListener.onErrorResponse(mError);
            }
        });
    }

    /**
     * Runs only when location is enabled and known. Distances are truncated to whole kilometres,
     * and a result of 0 is not written, so a crossing 0.7 km away keeps its earlier distance.
     */
    private void updateDistances(ArrayList<Frontera> pasosAduana) {
        if (AppApplication.getInstance().getGpsTracker().isLocationEnabled() && AppApplication.getInstance().getGpsTracker().getLocation() != null) {
            if (pasosAduana != null && pasosAduana.size() > 0) {
                for (Frontera paso : pasosAduana) {
                    if (paso != null) {
                        int distance = (int) DistanceUtils.distanceKm(paso.latitud, paso.longitud);
                        if (distance != 0)
                            paso.distance = distance;
                    }
                }
            }
        }
    }

    private void saveFronteras(ArrayList<Frontera> fronteras) {
        String json = ApiParser.toJson(fronteras);
        AppPreferences.getInstance().putString("master_key", json);
    }

    private ArrayList<Frontera> loadFronteras() {
        String json = AppPreferences.getInstance().getString("master_key");
        return ApiParser.fromJson(json, new TypeToken<ArrayList<Frontera>>() {
        }.getType());
    }

    private void saveLastUpdate() {
        Date date = new Date(System.currentTimeMillis());
        // Stored in seconds, the unit that isCacheExpired passes with 900 to
        // DateUtils.isOlderThan.
        AppPreferences.getInstance().putLong("fronteras_last_update", date.getTime() / 1000);
    }

    private boolean isCacheExpired() {
        long lastUpdate = AppPreferences.getInstance().getLong("fronteras_last_update");
        return DateUtils.isOlderThan(lastUpdate, 900L);
    }

    /**
     * Uses the token held from the last login. On failure the error is logged and the success
     * listener receives null, so callers must handle a null detail rather than wait on
     * errorListener.
     */
    public void fetchPuerto(final int puerto_id, final Response.Listener<DetallePuerto> listener, final Response.ErrorListener errorListener) {

        RestRequests.fetchPuertoDetail(apiToken, puerto_id, new Response.Listener<DetallePuerto>() {
            @Override
            public void onResponse(DetallePuerto response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError mError) {
                if (mError != null && mError.getMessage() != null) {
                    Log.e("AppError", mError.getMessage());
                }
                listener.onResponse(null);
            }
        });
    }

    /**
     * Fails the same way as fetchPuerto: the error is logged and the success listener receives a
     * null detail.
     */
    public void fetchPaso(int paso_id, final Response.Listener<DetallePaso> listener, final Response.ErrorListener errorListener) {
        RestRequests.fetchPasoDetail(apiToken, paso_id, new Response.Listener<DetallePaso>() {
            @Override
            public void onResponse(DetallePaso response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError mError) {
                if (mError != null && mError.getMessage() != null) {
                    Log.e("AppError", mError.getMessage());
                }
                listener.onResponse(null);
            }
        });
    }

    /**
     * Each call posts one more run of refreshTask, and every run reposts itself, so calling this
     * again adds a second cycle.
     */
    public void scheduleRefresh() {
        handler.postDelayed(refreshTask, 900000L);
    }

    /**
     * Sent only from the scheduled task, so refreshes requested by other callers don't trigger it.
     */
    private void broadcastUpdate() {
        Intent intent = new Intent();
        intent.setAction("fronteras_updated");
        AppApplication.getInstance().sendBroadcast(intent);
    }
}
