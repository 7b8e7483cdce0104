package com.jl.volley.toolbox;

import com.jl.volley.AuthFailureError;

/**
 * An interface for retrieving a valid auth token.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves a valid auth token.
     *
     * @return a valid auth token
     * @throws AuthFailureError
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided {@code authToken}.
     */
    public void invalidateAuthToken(String authToken);
}
