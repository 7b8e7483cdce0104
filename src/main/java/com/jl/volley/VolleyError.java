/*
 * An exception type that optionally carries a NetworkResponse; only the response constructor sets
 * it, and the other two leave it null.
 */
package com.jl.volley;

/**
 * Exception style class encapsulating Volley errors.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
