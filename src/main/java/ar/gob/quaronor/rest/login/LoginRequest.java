/*
 * Sends a POST with a JSON body to the fixed login endpoint and turns the reply into a
 * LoginApiGatewayResult through ApiParser. An error is recognized only by a nested "error" object
 * and reported as an HVolleyError with code -1.
 */
package ar.gob.quaronor.rest.login;

import ar.gob.quaronor.models.apigateway.LoginApiGatewayResult;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.rest.core.ApiRequest;
import ar.gob.quaronor.rest.core.HVolleyError;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Request para autenticación de la API.
 *
 */
public class LoginRequest extends ApiRequest {

    /**
     * Method and endpoint are fixed; only the body and the two listeners vary per call.
     */
    public LoginRequest(final Response.Listener<LoginApiGatewayResult> listener, final JSONObject loginBody, final Response.ErrorListener errorListener) {
        super(Method.POST, "https://api.argentina.gob.ar/api/auth/login", loginBody, listener, errorListener);
    }

    @Override
    protected Object parseResponse(final Object response) {
        return parseLoginResult(response);
    }

    @Override
    protected VolleyError parseError(final Object response) {
        return checkError(response);
    }

    /**
     * Parsea el resultado de la petición de login
     *
     * @return LoginApiGatewayResult.
     */
    protected LoginApiGatewayResult parseLoginResult(final Object response) {
        return ApiParser.parseLoginResult(response);
    }

    /**
     * Verificar posible error en la respuesta
     *
     * @return {@link HVolleyError} con información del error.
     */
    protected HVolleyError checkError(final Object response) {
        // Stays null when no error is found: a response that is not a JSONObject, or has no
        // "error" object, passes. E.g. {"error":{"code":5}} gives code -1, while {"error":"x"}
        // does not, since optJSONObject returns null for a non-object value.
        HVolleyError result = null;

        if (response instanceof JSONObject && ((JSONObject) response).optJSONObject("error") != null) {
            result = new HVolleyError("com.android.volley.UnexpectedError", -1);
        }

        return result;
    }

}
