package com.google.android.gms.internal;

/**
 * Thrown by a Request that cannot give its body.
 */
public class RequestException extends Exception {
}
