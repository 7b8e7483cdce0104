package com.jl.volley;

/** Indicates that there was a client error with the request */
public class ClientError extends ServerError {  
	/**
	 * Extends ServerError, so catching ServerError also catches client errors.
	 */
	public ClientError(NetworkResponse response) { super(response); }

	public ClientError() { super(); }
}
