/*
 * Base Volley request that sends an optional JSON body as UTF-8, adding a bearer Authorization
 * header when a token is set. On a response it rejects any status outside 200–299 and decodes the
 * body with the charset from the headers, or UTF-8 when none is given. It then turns the text into
 * a JSONObject, a JSONArray or null, and passes that same value first to parseError and then, only
 * if parseError returned null, to parseResponse. The parsed result goes to the listener. Transport
 * failures go through handleError, and subclasses may override parseError, checkError, handleError
 * and isFailedResponse.
 */
package ar.gob.quaronor.rest.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the app's requests. The body is read as a JSONObject or JSONArray, checked by parseError
 * (null means no error) and then handed to parseResponse.
 */
public abstract class ApiRequest<T> extends Request<T> {

    /**
     * Sent as a bearer Authorization header when set.
     */
    protected String token;

    private final Response.Listener<T> listener;
    private final JSONObject body;

    public ApiRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // With a null body, getBody returns null, so nothing is written to the request.
        this(method, url, null, listener, errorListener);
    }

    /**
     * With the "quaronor.services" system property set, the request goes to that server instead,
     * with the same path and query.
     */
    public ApiRequest(int method, String url, JSONObject body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The rewrite has to happen in a static helper, because a constructor argument to super
        // cannot call an instance method.
        super(method, serviceUrl(url), errorListener);
        this.listener = listener;
        this.body = body;
    }

    private static String serviceUrl(String url) {
        String server = System.getProperty("quaronor.services");
        // The pattern is anchored at the start and stops at the first slash, so only the scheme,
        // host and port are swapped; a URL not starting with http or https is left unchanged.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    protected abstract T parseResponse(Object response);

    protected VolleyError parseError(Object response) {
        return checkError(response);
    }

    protected VolleyError checkError(Object response) {
        return null;
    }

    protected VolleyError handleError(VolleyError error) {
        return error;
    }

    protected boolean isFailedResponse(NetworkResponse response) {
        // Both bounds are inclusive, so 204 counts as success while 199 and 304 are failures.
        return response.statusCode < 200 || response.statusCode > 299;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // An empty token sends no header at all, the same as a null one.
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset declared by getBodyContentType.
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (isFailedResponse(response)) {
            return Response.error(new VolleyError(response.statusCode + " | Request failed"));
        }
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A blank body becomes null instead of throwing a JSONException from the tokener.
            Object json = text.trim().isEmpty() ? null : new JSONTokener(text).nextValue();
            // A bare scalar such as a number or a quoted string also becomes null, so hooks only
            // ever see an object, an array or null.
            Object parsed = json instanceof JSONArray || json instanceof JSONObject ? json : null;

            // The error check runs before parseResponse, so a non-null error means the body is
            // never parsed into T.
            VolleyError error = parseError(parsed);
            if (error != null) {
                return Response.error(error);
            }
            return Response.success(parseResponse(parsed), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Malformed JSON is delivered as a ParseError rather than escaping as an exception.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return handleError(volleyError);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
