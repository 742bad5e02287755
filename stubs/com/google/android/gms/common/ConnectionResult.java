/*
 * Stand-in for Google Play services' ConnectionResult. The in-process data layer in stubs/ always
 * connects, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
