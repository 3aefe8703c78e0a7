package app.ui;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Interface responsible for delivering parsed responses and errors.
 */
public interface ResponseDelivery {
    /**
     * Delivers a parsed response for the request. The runnable goes along with the delivery.
     */
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Delivers a response without a follow-up runnable.
     */
    void postResponseImmediate(Request<?> request, Response<?> response);

    /**
     * Posts an error for the given request.
     */
    void postError(Request<?> request, VolleyError error);
}
