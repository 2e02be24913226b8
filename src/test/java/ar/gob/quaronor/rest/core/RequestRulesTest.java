/*
 * Unit checks of the Volley requests the app sends. They cover how each request parses a response
 * body into a model or an error, and which network errors the crossings list turns into its own
 * error type. They also cover the headers, URL and body each request carries, and how the
 * quaronor.services property changes the base address.
 */
package ar.gob.quaronor.rest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ar.gob.quaronor.AppTestCase;
import ar.gob.quaronor.models.apigateway.LoginApiGatewayResult;
import ar.gob.quaronor.models.common.FrontierResponse;
import ar.gob.quaronor.models.common.Route;
import ar.gob.quaronor.models.gna.DetallePaso;
import ar.gob.quaronor.rest.api.request.DetallePasoRequest;
import ar.gob.quaronor.rest.api.request.FronterasRequest;
import ar.gob.quaronor.rest.api.request.RequiredInfoRequest;
import ar.gob.quaronor.rest.api.request.RoutesRequest;
import ar.gob.quaronor.rest.login.LoginRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class RequestRulesTest extends AppTestCase {

    /**
     * Wraps text as a NetworkResponse with the given status and no headers. ISO-8859-1 maps each
     * char below 256 to one byte, so escaped characters in the text become exactly those bytes.
     */
    private static NetworkResponse body(int status, String text) {
        return new NetworkResponse(status, text.getBytes(StandardCharsets.ISO_8859_1), false, 0, Collections.emptyList());
    }

    @Test
    public void bodiesAreParsedAndErrorBodiesFailTheRequest() {
        // Even with status 200, a body holding an error object fails with HVolleyError and a
        // cut-off body fails with ParseError. A non-200 status fails with a message made of the
        // code and Request failed.
        DetallePasoRequest paso = new DetallePasoRequest("", 1, null, null);
        assertEquals(3, ((DetallePaso) paso.parseNetworkResponse(body(200, "{\"clima\":{\"temperatura\":3}}")).result).clima.temperatura);
        assertTrue(paso.parseNetworkResponse(body(200, "{\"error\":{\"code\":404}}")).error instanceof HVolleyError);
        assertTrue(paso.parseNetworkResponse(body(200, "{\"clima\":")).error instanceof ParseError);
        assertEquals("304 | Request failed", paso.parseNetworkResponse(body(304, "")).error.getMessage());

        FronterasRequest fronteras = new FronterasRequest("", null, null);
        // For the crossings list, a status object with code 401 inside a 200 body also counts as
        // an error, while an empty results array parses to an empty list.
        assertTrue(fronteras.parseNetworkResponse(body(200, "{\"status\":{\"code\":401}}")).error != null);
        assertEquals(0, ((FrontierResponse) fronteras.parseNetworkResponse(body(200, "{\"results\":[]}")).result).results.size());

        LoginRequest login = new LoginRequest(null, new org.json.JSONObject(), null);
        // Login likewise fails on an error object. A token body maps token and expires_in onto the
        // result model.
        assertTrue(login.parseNetworkResponse(body(200, "{\"error\":{}}")).error instanceof HVolleyError);
        LoginApiGatewayResult token = (LoginApiGatewayResult) login.parseNetworkResponse(
                body(200, "{\"token\":\"abc\",\"token_type\":\"Bearer\",\"expires_in\":60}")).result;
        assertEquals("abc", token.token);
        assertEquals(Integer.valueOf(60), token.expiresIn);

        // The body has extra characters ahead of the JSON array, yet it still yields a route whose
        // Ruta value becomes name.
        Response<?> routes = ((ApiRequest<?>) new RoutesRequest(null, null)).parseNetworkResponse(body(200,
                "\u00ef\u00bb\u00bf\u00ef\u00bb\u00bf[{\"ID\":7,\"Distrito\":\"d\",\"Ruta\":\"40\",\"Tramo\":\"t\",\"Calzada\":\"c\","
                        + "\"Estado\":\"e\",\"Observaciones\":\"o\",\"Actualizacion\":\"01/01/2026\"}]"));
        assertEquals("40", ((ArrayList<Route>) routes.result).get(0).name);
    }

    @Test
    public void onlyAnAuthFailureWithABodyIsMarkedOnTheCrossingsList() {
        FronterasRequest fronteras = new FronterasRequest("", null, null);
        // Only FronterasRequest wraps an auth failure that carries a response into HVolleyError. A
        // connection error passes through as the same object, and the detail request returns its
        // auth failure untouched.
        assertTrue(fronteras.parseNetworkError(new AuthFailureError(body(401, "{}"))) instanceof HVolleyError);
        NoConnectionError offline = new NoConnectionError();
        assertSame(offline, fronteras.parseNetworkError(offline));
        AuthFailureError detail = new AuthFailureError(body(401, "{}"));
        assertSame(detail, new DetallePasoRequest("", 1, null, null).parseNetworkError(detail));
    }

    @Test
    public void theTokenGoesAsABearerHeaderAndTheSettingRedirectsTheRequests() throws Exception {
        // A non-empty token becomes an Authorization Bearer header. An empty token, and the
        // required info request, send no headers at all.
        assertEquals("Bearer abc", new FronterasRequest("abc", null, null).getHeaders().get("Authorization"));
        assertTrue(new FronterasRequest("", null, null).getHeaders().isEmpty());
        assertTrue(new RequiredInfoRequest("7", null, null).getHeaders().isEmpty());

        // With quaronor.services set, the URL is that base plus the request path. Once the
        // property is cleared, required info goes to an https host under output/tramite.
        System.setProperty("quaronor.services", "http://127.0.0.1:1234");
        assertEquals("http://127.0.0.1:1234/api/v1.0/fronteras/gna/12", new DetallePasoRequest("", 12, null, null).getUrl());
        System.clearProperty("quaronor.services");
        assertTrue(new RequiredInfoRequest("7", null, null).getUrl().matches("https://[^/]+/output/tramite/7"));

        // The login body is the credentials JSON as UTF-8 text with a JSON content type, while the
        // crossings request sends no body.
        LoginRequest login = new LoginRequest(null, ApiParser.buildCredentials(), null);
        assertEquals(ApiParser.buildCredentials().toString(), new String(login.getBody(), StandardCharsets.UTF_8));
        assertTrue(login.getBodyContentType().startsWith("application/json"));
        assertNull(new FronterasRequest("", null, null).getBody());
    }
}
