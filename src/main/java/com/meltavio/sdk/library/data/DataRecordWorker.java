/*
 * A process-wide singleton that stores a tracking app id and a channel id from init. It then
 * builds fresh JSON objects of those ids plus device identifiers. getTrackingioJSONObject_active
 * extends the base object with an event name.
 */
package com.meltavio.sdk.library.data;

import android.app.Application;
import android.content.Context;

import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data recording: once started with a tracking app id, gives the tracking ids as the JSON the
 * server takes as track_data.
 */
public class DataRecordWorker {
    private static final String TAG = "DataRecordWorker";
    private static final DataRecordWorker instance = new DataRecordWorker();
    /**
     * Starts as "", so JSON built before init carries empty ids rather than none.
     */
    private String trackingAppid = "";
    private String channelId = "";

    public static DataRecordWorker getInstance() {
        return instance;
    }

    /**
     * Only channelId is turned from null into "". A null trackingAppid is stored as is, and
     * org.json's put drops a key whose value is null, so "appid" then disappears from the JSON.
     */
    public void init(Application application, String trackingAppid, String channelId) {
        this.trackingAppid = trackingAppid;
        this.channelId = channelId == null ? "" : channelId;
        LogUtil.i(TAG, "data record started: " + trackingAppid + ", channel " + channelId);
    }

    /**
     * Builds a new object on every call, so callers can change the result without touching later
     * ones.
     */
    public JSONObject getTrackingioJSONObject(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", trackingAppid);
            json.put("channelid", channelId);
            // The IMEI when readable, else the Android id, so "deviceid" and "androidid" can hold
            // the same value.
            json.put("deviceid", DeviceConfig.getDeviceId(context));
            json.put("androidid", DeviceConfig.getAndroidId(context));
            json.put("oaid", DeviceConfig.getUnionDeviceId());
        } catch (JSONException e) {
            LogUtil.i(TAG, e.toString());
        }
        return json;
    }

    /** The tracking ids for the activation request. */
    public JSONObject getTrackingioJSONObject_active(Context context) {
        // Works on a fresh copy from getTrackingioJSONObject, so adding "event" here never shows
        // up in the plain tracking JSON.
        JSONObject json = getTrackingioJSONObject(context);
        try {
            json.put("event", "active");
        } catch (JSONException e) {
            LogUtil.i(TAG, e.toString());
        }
        return json;
    }
}
