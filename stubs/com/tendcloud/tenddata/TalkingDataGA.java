package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for TalkingData's game analytics SDK, which no registry serves. Its server can't be had, so
 * each call is recorded in the Android log under the tag "TalkingData", with all its values.
 */
public class TalkingDataGA {
    static void record(String call, Object... values) {
        Log.i("TalkingData", call + " " + Arrays.toString(values));
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("onEvent", eventId, eventData);
    }
}
