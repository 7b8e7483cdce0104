package com.jl.volley;

/**
 * Indicates that there was no connection for this request.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * The reason is handed unchanged to NetworkError's constructor.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
