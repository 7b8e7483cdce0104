package com.jl.volley;

/**
 * Indicates that the server responded with an error response.
 */
public class ServerError extends VolleyError {  
	/**
	 * Passes the server's NetworkResponse up to VolleyError.
	 */
	public ServerError(NetworkResponse response) { super(response); }

	public ServerError() { super(); }
}
