package com.jl.volley;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    /**
     * Keeps the underlying exception as cause; networkResponse stays null.
     */
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
