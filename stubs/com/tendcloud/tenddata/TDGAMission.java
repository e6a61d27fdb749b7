/*
 * Only logs calls; nothing reaches TalkingData's servers.
 */
package com.tendcloud.tenddata;

/** Stand-in for TalkingData's missions (see TalkingDataGA). */
public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.record("onBegin", missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("onCompleted", missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("onFailed", missionId, cause);
    }
}
