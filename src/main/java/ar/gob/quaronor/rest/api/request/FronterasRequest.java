/*
 * Requests the full crossings list with an access token and maps the reply to a FrontierResponse.
 * A JSON object holding a "status" object counts as an error, and an authentication failure is
 * rewrapped as an HVolleyError.
 */
package ar.gob.quaronor.rest.api.request;

import ar.gob.quaronor.models.common.FrontierResponse;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.rest.core.ApiRequest;
import ar.gob.quaronor.rest.core.HVolleyError;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class FronterasRequest extends ApiRequest  {

    public FronterasRequest(String token,
                            Response.Listener<FrontierResponse> listener,
                            Response.ErrorListener errorListener) {
        // The URL is fixed; no paging or filter parameters are sent.
        super(Method.GET,
                "https://api.argentina.gob.ar/api/v1.0/fronteras",
                listener, errorListener);
        this.token = token;
    }

    /**
     * Treats a JSON object response carrying a "status" object as an error.
     *
     * @return the error, or null if the response is valid
     */
    @Override
    protected VolleyError checkError(Object response) {
        VolleyError error = null;
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            // optJSONObject returns null when "status" is missing or is not an object, so only an
            // object-valued status marks an error.
            if ((json.optJSONObject("status")) != null) {
                error = new VolleyError();
            }
        }
        return error;
    }

    @Override
    protected VolleyError handleError(VolleyError error) {
        // Only errors that carry a response body are examined. Throwable.toString gives the bare
        // class name only when the message is null, so the match holds for an AuthFailureError
        // with no message, which is then replaced by an HVolleyError of that name and code -1;
        // every other error passes through unchanged.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String errorStr = error.toString();
            if (errorStr.equals("com.android.volley.AuthFailureError")) {
               return  new HVolleyError("com.android.volley.AuthFailureError",-1);
            }
        }

        return error;
    }

    @Override
    protected FrontierResponse parseResponse(Object response) {
        return parseFronteras(response);
    }

    protected FrontierResponse parseFronteras(Object response) {
        return ApiParser.parseFrontierResponse(response.toString());
    }
}
