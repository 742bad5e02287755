package com.alridex.pristine.watchface;

import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the watch face's config, a DataMap kept as a data item of the wearable data
 * layer at {@link #PATH_WITH_FEATURE}.
 */
public final class DigitalWatchFaceUtil {

    /** The interactive background until one is configured, and always the ambient one. */
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND = Color.BLACK;

    /** The config's path; TimeLordBlackService's onDataChanged accepts only this one. */
    public static final String PATH_WITH_FEATURE = "/inky_watch_face_config/Digital";

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private DigitalWatchFaceUtil() {
    }

    /** Hands the stored config to the callback, or an empty DataMap when none is stored. */
    public static void fetchConfigDataMap(GoogleApiClient client,
            final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItems(client, uri).setResultCallback(
                new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        DataMap config = new DataMap();
                        try {
                            if (dataItems.getCount() > 0) {
                                config = DataMapItem.fromDataItem(dataItems.get(0)).getDataMap();
                            }
                        } finally {
                            dataItems.release();
                        }
                        callback.onConfigDataMapFetched(config);
                    }
                });
    }

    /** Writes the whole config as the data item at the config's path. */
    public static void putConfigDataItem(GoogleApiClient client, DataMap config) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(config);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }
}
