/*
 * Fetches the detail of one land crossing by id. The constructor builds the GET URL and stores the
 * token, checkError rejects a JSON object that carries an "error" object, and parseResponse turns
 * the body text into a DetallePaso through ApiParser.
 */
package ar.gob.quaronor.rest.api.request;

import ar.gob.quaronor.models.gna.DetallePaso;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.rest.core.ApiRequest;
import ar.gob.quaronor.rest.core.HVolleyError;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class DetallePasoRequest extends ApiRequest {

    public DetallePasoRequest(String token, int data_id,
                              Response.Listener<DetallePaso> listener,
                              Response.ErrorListener errorListener) {
        // data_id is appended as the last path segment, e.g. 42 gives .../fronteras/gna/42.
        super(Method.GET,
                String.format("https://api.argentina.gob.ar/api/v1.0/fronteras/gna/%s", String.valueOf(data_id)),
                listener, errorListener);
        // token is an inherited field, set here after the super call.
        this.token = token;
    }

    @Override
    protected DetallePaso parseResponse(Object response) {
        return parseDetallePaso(response);
    }

    protected HVolleyError buildError(Object response) {
        HVolleyError error = null;
        // Only a JSON object is inspected; an array passes as valid, and optJSONObject returns
        // null for an "error" value that is not an object.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            JSONObject errorJson = json.optJSONObject("error");
            if (errorJson != null) {
                error = new HVolleyError("com.android.volley.UnexpectedError",-1);
            }
        }
        return error;
    }

    /**
     * A null return marks the response as valid.
     */
    @Override
    protected VolleyError checkError(Object response) {
        return buildError(response);
    }

    /*********************************************************************************
     * Parsers
     */

    protected DetallePaso parseDetallePaso(Object response) {
        return ApiParser.parseDetallePaso(response.toString());
    }
}
