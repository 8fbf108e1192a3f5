package com.google.android.datatransport;

/**
 * Stand-in for the push library's transport dependency (not served): only its name is needed, so that
 * Robolectric can load FirebaseMessaging for the HostFirebase shadow (stubs/firebase/java/sollaro/com/sis).
 */
public interface TransportFactory {
}
