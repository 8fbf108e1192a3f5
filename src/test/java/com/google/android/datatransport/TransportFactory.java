package com.google.android.datatransport;

/**
 * Stand-in for the push library's transport dependency (not served): only its name is needed, so that
 * Robolectric can load FirebaseMessaging for the HostFirebase shadow (sollaro.com.sis.start).
 */
public interface TransportFactory {
}
