/*
 * Stand-in for Google Play services' DataItemBuffer: the items that a read of the in-process data
 * layer in stubs/ found.
 */
package com.google.android.gms.wearable;

import java.util.List;

public class DataItemBuffer {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int index) {
        return items.get(index);
    }

    /** Nothing is held outside this process's memory. */
    public void release() {
    }
}
