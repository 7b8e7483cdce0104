package com.jl.volley;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {
    /**
     * Returns the current timeout.请求超时的时间
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.超时后重复请求次数
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error code of the last attempt.
     * @throws VolleyError In the event that the retry could not be performed (for example if we 请求重复
     * ran out of attempts), the passed in error is thrown.
     */
     public void retry(VolleyError error) throws VolleyError;
}
