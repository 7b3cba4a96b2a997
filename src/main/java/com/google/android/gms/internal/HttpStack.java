package com.google.android.gms.internal;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Sends a request and returns the server's response.
 */
public interface HttpStack {
   /**
    * additionalHeaders are sent together with request.getHeaders(). A request that cannot give its
    * body throws RequestException.
    */
   HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, RequestException;
}
