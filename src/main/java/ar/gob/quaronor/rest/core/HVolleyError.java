package ar.gob.quaronor.rest.core;

import com.android.volley.VolleyError;

/**
 * Modelo de error de request de Volley.
 *
 */
public class HVolleyError extends VolleyError {
    private Integer code;

    /**
     * Keeps a numeric code beside the message; LoginRequest passes -1.
     */
    public HVolleyError(final String message, final Integer code) {
        super(message);
        this.code = code;
    }
}
