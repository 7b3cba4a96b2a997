package com.google.android.gms.internal;

import java.util.Map;

/**
 * A request that the caller hands to an HttpStack. getMethod answers -1 or 0 for GET, then 1 to 7
 * for POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH.
 */
public abstract class Request<T> {

   public static String getContentType() {
      // Bodies are form-encoded, in UTF-8.
      return "application/x-www-form-urlencoded; charset=UTF-8";
   }

   public abstract int getMethod();

   public abstract String getUrl();

   /**
    * A null body means none is sent, as for the DELETE in the stack's test.
    */
   public abstract byte[] getBody() throws RequestException;

   public abstract Map<String, String> getHeaders();

   /**
    * In milliseconds.
    */
   public abstract int getTimeoutMs();
}
