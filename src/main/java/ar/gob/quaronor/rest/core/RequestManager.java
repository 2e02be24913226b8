/*
 * Holds one Volley RequestQueue, created from the given Context, through which API requests are
 * queued and cancelled. Each added request gets a long timeout, and the queue's cache is cleared
 * before it is queued.
 */
package ar.gob.quaronor.rest.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Clase encargada de manejar la cola de peticiones.
 *
 */
public class RequestManager {
    private RequestQueue queue;
    public static final String TAG = "RequestManager";

    public RequestManager(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public <T> void addRequest(final ApiRequest<T> req, final boolean enableCache) {
        if (req == null)
            return;

        // Timeout is 100000 ms (100 s) per attempt, with Volley's default retry count and backoff
        // multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Empties the whole queue cache on every add, which also drops entries stored for other
        // requests.
        getQueue().getCache().clear();

        getQueue().add(req);
    }

    public <T> void add(final ApiRequest<T> req) {
        addRequest(req, true);
    }

    /**
     * The filter accepts every request, so all pending requests are cancelled.
     */
    public void cancelAll() {
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(final Request<?> request) {
                    return true;
                }
            });
        }
    }
}
