/*
 * Carries either a parsed result with its cache entry or a VolleyError, built only through success
 * and error because both constructors are private; the fields of the other outcome stay null.
 * Listener and ErrorListener are the callback types for the two outcomes.
 */
package com.jl.volley;

/** Encapsulates a parsed response for delivery. */
public class Response<T> {  
    public interface Listener<T> {
        public void onResponse(T response);
    }

    public interface ErrorListener {
        public void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }
    
    public final T result;
    
    // 服务返回的缓存到期时间
    public final Cache.Entry cacheEntry;  
    public final VolleyError error;
    
    // 本次返回的响应是否是中间响应，非最终响应
    public boolean intermediate = false;
  
    /**
     * Judged by error alone, so success called with a null result still counts as a success.
     */
    public boolean isSuccess() {  
        return error == null;  
    }  
  
    private Response(T result, Cache.Entry cacheEntry) {  
        this.result = result;  
        this.cacheEntry = cacheEntry;  
        this.error = null;  
    }  
  
    private Response(VolleyError error) {  
        this.result = null;  
        this.cacheEntry = null;  
        this.error = error;  
    }  
}
