/*
 * Fetches the detail of one port by id, in the same way as the land crossing request but against
 * the pna path. Responses holding an "error" object fail with an HVolleyError, and valid body text
 * is parsed into a DetallePuerto by ApiParser.
 */
package ar.gob.quaronor.rest.api.request;

import ar.gob.quaronor.models.pna.DetallePuerto;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.rest.core.ApiRequest;
import ar.gob.quaronor.rest.core.HVolleyError;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class DetallePuertoRequest extends ApiRequest {
    public DetallePuertoRequest(String token, int data_id,
                                Response.Listener<DetallePuerto> listener,
                                Response.ErrorListener errorListener) {
        // data_id ends the path, e.g. 7 gives .../fronteras/pna/7.
        super(Method.GET,
                String.format("https://api.argentina.gob.ar/api/v1.0/fronteras/pna/%s", String.valueOf(data_id)),
                listener, errorListener);
        // token is inherited from the base request and set after super.
        this.token = token;
    }

    @Override
    protected DetallePuerto parseResponse(Object response) {
        return parseDetallePuerto(response);
    }

    protected HVolleyError buildError(Object response) {
        HVolleyError error = null;
        // Non-object responses such as arrays are never treated as errors here.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            JSONObject errorJson = json.optJSONObject("error");
            if (errorJson != null) {
                // The error carries the name UnexpectedError and code -1, whatever the "error"
                // object contains.
                error = new HVolleyError("com.android.volley.UnexpectedError",-1);
            }
        }
        return error;
    }

    /**
     * Delegates to buildError; null means the response is accepted.
     */
    @Override
    protected VolleyError checkError(Object response) {
        return buildError(response);
    }

    /*********************************************************************************
     * Parsers
     */

    protected DetallePuerto parseDetallePuerto(Object response) {
        return ApiParser.parseDetallePuerto(response.toString());
    }
}
