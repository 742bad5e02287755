/*
 * Stand-in for Google Play services' PutDataRequest: what DataApi.putDataItem writes.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    final Uri uri;
    final DataMap dataMap;

    PutDataRequest(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }
}
