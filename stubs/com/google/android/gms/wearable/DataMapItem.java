/*
 * Stand-in for Google Play services' DataMapItem: reads a data item's data as a DataMap of its own.
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap dataMap = new DataMap();

    private DataMapItem(DataItem item) {
        dataMap.putAll(item.dataMap);
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem);
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
