/*
 * Carries out a request through an Apache HttpClient. performRequest maps the request's integer
 * method code to the matching HttpUriRequest, attaches the body for POST, PUT and PATCH, copies
 * headers, applies timeouts and executes. It returns the raw HttpResponse. addHeaders and
 * setEntity are its helpers, and the constructor's client serves every call.
 */
package com.google.android.gms.internal;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientStack implements HttpStack {
   /**
    * Supplied by the caller and used for every execute; settings are changed only on each
    * request's params, never on the client.
    */
   private HttpClient client;

   public HttpClientStack(HttpClient client) {
      this.client = client;
   }

   private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
      // setHeader replaces any header of the same name, so a map applied later overrides one
      // applied earlier.
      for(String name : headers.keySet()) {
         httpRequest.setHeader(name, headers.get(name));
      }

   }

   private static void setEntity(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws RequestException {
      byte[] body = request.getBody();
      // A null body leaves the request without an entity, though the caller has already set
      // Content-Type.
      if(body != null) {
         httpRequest.setEntity(new ByteArrayEntity(body));
      }

   }

   @Override
   public final HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, RequestException {
      HttpUriRequest httpRequest;
      switch(request.getMethod()) {
      // Codes -1 and 0 both produce GET; 1 to 7 map to POST, PUT, DELETE, HEAD, OPTIONS, TRACE and
      // PATCH, and any other code throws.
      case -1:
      case 0:
         httpRequest = new HttpGet(request.getUrl());
         break;
      case 1:
         HttpPost post = new HttpPost(request.getUrl());
         post.addHeader("Content-Type", Request.getContentType());
         setEntity(post, request);
         httpRequest = post;
         break;
      case 2:
         HttpPut put = new HttpPut(request.getUrl());
         put.addHeader("Content-Type", Request.getContentType());
         setEntity(put, request);
         httpRequest = put;
         break;
      case 3:
         httpRequest = new HttpDelete(request.getUrl());
         break;
      case 4:
         httpRequest = new HttpHead(request.getUrl());
         break;
      case 5:
         httpRequest = new HttpOptions(request.getUrl());
         break;
      case 6:
         httpRequest = new HttpTrace(request.getUrl());
         break;
      case 7:
         HttpPatchRequest patch = new HttpPatchRequest(request.getUrl());
         patch.addHeader("Content-Type", Request.getContentType());
         setEntity(patch, request);
         httpRequest = patch;
         break;
      default:
         throw new IllegalStateException("Unknown request method.");
      }

      // Extra headers go first and the request's own headers second, so on a name clash the
      // request's value wins.
      addHeaders(httpRequest, additionalHeaders);
      addHeaders(httpRequest, request.getHeaders());
      HttpParams httpParams = httpRequest.getParams();
      int timeoutMs = request.getTimeoutMs();
      // Connecting is capped at a fixed 5000 ms, while the read timeout comes from the request; a
      // request timeout of 2500 gives 5 s to connect and 2.5 s between reads.
      HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
      HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
      return this.client.execute(httpRequest);
   }
}
