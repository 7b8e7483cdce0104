package com.jl.volley;

/**
 * Indicates that the server did not respond to a request within the timeout
 * window.
 */
public class TimeoutError extends VolleyError {

}
