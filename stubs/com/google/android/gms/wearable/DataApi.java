/*
 * Stand-in for Google Play services' wearable DataApi, whose real client only talks to the Play
 * services app on a watch. This one is a small data layer in this process: one store of data
 * items by path for the application, whose changes reach the listeners of connected clients on
 * the main looper.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final Map<Context, Map<String, DataItem>> stores = new WeakHashMap<>();
    private final Map<DataListener, GoogleApiClient> listeners = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    DataApi() {
    }

    private Map<String, DataItem> store(GoogleApiClient client) {
        return stores.computeIfAbsent(client.getContext(), context -> new HashMap<>());
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.put(listener, client);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /** The items whose path is the uri's path. */
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        List<DataItem> items = new ArrayList<>();
        DataItem item = store(client).get(uri.getPath());
        if (item != null) {
            items.add(item);
        }
        return new PendingResult<>(new DataItemBuffer(items));
    }

    /** Replaces the item at the request's path and tells every listener of the change. */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataMap data = new DataMap();
        data.putAll(request.dataMap);
        final DataItem item = new DataItem(request.uri, data);
        store(client).put(item.getUri().getPath(), item);
        for (Map.Entry<DataListener, GoogleApiClient> entry : listeners.entrySet()) {
            final DataListener listener = entry.getKey();
            final GoogleApiClient listening = entry.getValue();
            if (listening.getContext() != client.getContext()) {
                continue;
            }
            handler.post(() -> {
                if (listeners.get(listener) == listening && listening.isConnected()) {
                    listener.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)));
                }
            });
        }
    }
}
