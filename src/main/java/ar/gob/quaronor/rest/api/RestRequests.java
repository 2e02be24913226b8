/*
 * Gives callers one static entry point per endpoint. Each method builds the matching request
 * object and hands it to the application's rest client, then returns before any reply arrives. The
 * result or the error reaches the caller only through the listener pair passed in. The crossings
 * list and the two detail calls carry an access token, while login, required info and routes send
 * none.
 */
package ar.gob.quaronor.rest.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.models.apigateway.LoginApiGatewayResult;
import ar.gob.quaronor.models.common.FrontierResponse;
import ar.gob.quaronor.models.common.RequiredInfo;
import ar.gob.quaronor.models.common.Route;
import ar.gob.quaronor.models.gna.DetallePaso;
import ar.gob.quaronor.models.pna.DetallePuerto;
import ar.gob.quaronor.rest.login.LoginRequest;
import ar.gob.quaronor.rest.api.request.DetallePasoRequest;
import ar.gob.quaronor.rest.api.request.DetallePuertoRequest;
import ar.gob.quaronor.rest.api.request.FronterasRequest;
import ar.gob.quaronor.rest.api.request.RequiredInfoRequest;
import ar.gob.quaronor.rest.api.request.RoutesRequest;
import ar.gob.quaronor.rest.core.ApiRequest;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class RestRequests {

    /**
     * Every public method goes through here, so AppApplication must already have its instance and
     * rest client before any fetch.
     */
    protected static void addToRequestQueue(final ApiRequest<?> request) {
        AppApplication.getInstance().getRestClient().
                add(request);
    }

    /**
     * FRONTERAS
     **/
    public static void fetchFronteras(String token, @NonNull final Response.Listener<FrontierResponse> listener,
                                      @Nullable Response.ErrorListener errorListener) {
        // The token is kept on the request object; errorListener is marked nullable.
        addToRequestQueue(new FronterasRequest(token, listener, errorListener));
    }


    /**
     * FRONTERAS - Login
     **/

    public static void login(final JSONObject loginBody, @NonNull final Response.Listener<LoginApiGatewayResult> listener,
                             @Nullable Response.ErrorListener errorListener) {
        // Sends loginBody as given; the reply reaches the listener as a LoginApiGatewayResult.
        addToRequestQueue(new LoginRequest(listener, loginBody, errorListener));
    }

    /**
     * data_id becomes the last path segment of the port detail URL.
     */
    public static void fetchPuertoDetail(String token, int data_id, @NonNull final Response.Listener<DetallePuerto> listener,
                                         @Nullable Response.ErrorListener errorListener) {
        addToRequestQueue(new DetallePuertoRequest(token, data_id, listener, errorListener));
    }

    /**
     * data_id becomes the last path segment of the land crossing detail URL.
     */
    public static void fetchPasoDetail(String token, int data_id, @NonNull final Response.Listener<DetallePaso> listener,
                                       @Nullable Response.ErrorListener errorListener) {
        addToRequestQueue(new DetallePasoRequest(token, data_id, listener, errorListener));
    }

    /**
     * No token is sent; stage_id becomes the path segment of the required-info URL.
     */
    public static void fetchRequiredInfo(String stage_id, @NonNull final Response.Listener<RequiredInfo> listener,
                                         @Nullable Response.ErrorListener errorListener) {
        addToRequestQueue(new RequiredInfoRequest(stage_id, listener, errorListener));
    }

    public static void fetchRoutes(@NonNull final Response.Listener<ArrayList<Route>> listener,
                                   @Nullable Response.ErrorListener errorListener) {
        // Needs only listeners, since the routes URL is fixed.
        addToRequestQueue(new RoutesRequest(listener, errorListener));
    }
}
