/*
 * Fetches one procedure's required-info document from a different host than the crossings API,
 * without a token, and maps it to a RequiredInfo. Unlike the detail requests, it hands the parsed
 * response object itself to ApiParser rather than its text.
 */
package ar.gob.quaronor.rest.api.request;

import ar.gob.quaronor.models.common.RequiredInfo;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.rest.core.ApiRequest;
import ar.gob.quaronor.rest.core.HVolleyError;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class RequiredInfoRequest extends ApiRequest   {

    public RequiredInfoRequest(String stage_id,
                               Response.Listener<RequiredInfo> listener,
                               Response.ErrorListener errorListener) {
        // String.valueOf leaves stage_id as it is, and turns null into the text "null" in the
        // path.
        super(Method.GET,
                String.format("https://www.argentina.gob.ar/output/tramite/%s", String.valueOf(stage_id)),
                listener, errorListener);
    }


    @Override
    protected RequiredInfo parseResponse(Object response) {
        return parseRequiredInfo(response);
    }

    protected HVolleyError buildError(Object response) {
        HVolleyError error = null;
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            // An object under "error" fails the request with an HVolleyError named UnexpectedError
            // and code -1.
            JSONObject errorJson = json.optJSONObject("error");
            if (errorJson != null) {
                error = new HVolleyError("com.android.volley.UnexpectedError",-1);
            }
        }
        return error;
    }

    /**
     * A null result lets the response go on to parseResponse.
     */
    @Override
    protected VolleyError checkError(Object response) {
        return buildError(response);
    }

    /*********************************************************************************
     * Parsers
     */

    protected RequiredInfo parseRequiredInfo(Object response) {
        return ApiParser.parseRequiredInfo(response);
    }
}
