package com.google.android.gms.internal;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A request whose method is PATCH and which carries a body.
 */
public final class HttpPatchRequest extends HttpEntityEnclosingRequestBase {

   public HttpPatchRequest(String uri) {
      // URI.create throws IllegalArgumentException on a malformed uri.
      setURI(URI.create(uri));
   }

   @Override
   public String getMethod() {
      return "PATCH";
   }
}
