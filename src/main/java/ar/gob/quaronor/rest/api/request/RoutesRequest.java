/*
 * Fetches the road transitability list and maps it to Route objects. It overrides
 * parseNetworkResponse to decode the body itself: failed statuses become errors, doubled byte
 * order marks are removed, the text is parsed as a JSON object or array and checked for an "error"
 * object, and only then parsed into routes. Encoding and JSON problems are reported as a
 * ParseError.
 */
package ar.gob.quaronor.rest.api.request;

import ar.gob.quaronor.models.common.Route;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.rest.core.ApiRequest;
import ar.gob.quaronor.rest.core.HVolleyError;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RoutesRequest extends ApiRequest   {

    public RoutesRequest(Response.Listener<ArrayList<Route>> listener,
                         Response.ErrorListener errorListener) {
        // Fixed URL, with no token and no parameters.
        super(Method.GET,
                "http://www2.vialidad.gob.ar/services/get_transitabilidad.json",
                listener, errorListener);

    }

    @Override
    protected ArrayList<Route> parseResponse(Object response) {
        return parseRoutes(response);
    }

    protected HVolleyError buildError(Object response) {
        HVolleyError error = null;
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            JSONObject errorJson = json.optJSONObject("error");
            if (errorJson != null) {
                error = new HVolleyError("com.android.volley.UnexpectedError",-1);
            }
        }
        return error;
    }

    @Override
    protected VolleyError checkError(Object response) {
        return buildError(response);
    }

    @Override
    protected Response<ArrayList<Route>> parseNetworkResponse(NetworkResponse response) {
        // The status code leads the message, e.g. a 500 reply fails with "500 | Request failed".
        if (isFailedResponse(response)) {
            return Response.error(new VolleyError(response.statusCode + " | Request failed"));
        } else {
            try {
                // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1
                // when none is given, so each byte decodes to one character.
                String charset = HttpHeaderParser.parseCharset(response.headers);
                // strips a doubled UTF-8 byte order mark read as single-byte characters
                String responseStr = new String(response.data, charset)
                        .replace("\u00ef\u00bb\u00bf\u00ef\u00bb\u00bf", "");
                Object responseObject = null;

                // An empty body counts as success with a null list, so listeners must accept null.
                if (responseStr != null
                        && !responseStr.equals("")) {

                    // nextValue reads only the first value to learn its type; the full string is
                    // then parsed again into that type.
                    Object json = new JSONTokener(responseStr).nextValue();
                    if (json instanceof JSONObject) {
                        responseObject = new JSONObject(responseStr);
                    } else if (json instanceof JSONArray) {
                        responseObject = new JSONArray(responseStr);
                    }

                    // Applies the same "error" object check that checkError performs.
                    VolleyError error = buildError(responseObject);

                    if (error != null) {
                        return Response.error(error);
                    } else {
                        // The success result carries cache metadata read from the response
                        // headers.
                        return Response.success(parseRoutes(responseObject),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                } else {
                    return Response.success(null,
                            HttpHeaderParser.parseCacheHeaders(response));
                }

            } catch (UnsupportedEncodingException e) {
                // An unknown charset name fails as a ParseError.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                // Malformed JSON also fails as a ParseError, wrapping the JSONException.
                return Response.error(new ParseError(je));
            }
        }
    }

    protected ArrayList<Route> parseRoutes(Object response) {
        return ApiParser.parseRoutes(response.toString());
    }
}
