/*
 * Calls the bridge's methods directly, as the game's script does, and checks what they did through
 * the Android log that Robolectric's ShadowLog captures: TalkingData calls show under the tag
 * TalkingData, scripts sent back to the game under LayaConch, and Bugly reports under CrashReport.
 * Before each test the consent screen opens with consent already stored, so it starts the player
 * screen at once, and that screen's onCreate puts itself in WebviewBind.mMainActivity, which the
 * payment calls hand to the SDKs. Checks on Bugly poll the log for a bounded time, since its
 * reports are written off the test thread.
 */
package com.torvovo.nfsg;

import static com.torvovo.nfsg.YinsiActivityTest.agree;
import static com.torvovo.nfsg.YinsiActivityTest.assertExits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** WebviewBind called as the engine does for the game's script, on the player screen that consent opens. */
@RunWith(RobolectricTestRunner.class)
public class WebviewBindTest {
    /**
     * Both screens stay open for the whole test, so shutDown can be seen finishing each of them.
     */
    YinsiActivity consent;
    WebPlayerActivity player;
    WebviewBind bind = new WebviewBind();

    @Before
    public void openPlayerAfterConsent() {
        // Stored consent makes the consent screen skip its guide and start the player right away.
        agree().edit().putBoolean("isAgree", true).commit();
        consent = Robolectric.setupActivity(YinsiActivity.class);
        // The player is built from the very intent the consent screen started, so it launches as
        // Android would launch it from that screen.
        player = Robolectric.buildActivity(WebPlayerActivity.class, shadowOf(consent).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Every message logged under tag during the current test, oldest first; Robolectric clears
     * ShadowLog between tests.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits, within a bound, for Bugly's own threads to log the report of an exception with that message. */
    static void assertReportedToBugly(String message) throws InterruptedException {
        // Up to 100 rounds with a 100 ms sleep after each, about 10 seconds at most; the sleep
        // sits in the update clause, so a report that is already logged returns at once.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (String line : logs("CrashReport")) {
                // The report must begin with the exception's class and message followed by a
                // newline, so a longer message that only starts the same way does not match.
                if (line.startsWith("java.lang.Exception: " + message + "\n")) {
                    return;
                }
            }
        }
        fail("Bugly logged no report of " + message);
    }

    @Test
    public void playerScreenStartsTheEngineAndReadsMetaData() {
        // The payment calls pass this activity to Alipay and WeChat.
        assertSame(player, WebviewBind.mMainActivity);
        ViewGroup content = player.findViewById(android.R.id.content);
        // The engine's view is expected as the first child of the content frame.
        assertSame(player.mPlugin.game_plugin_get_view(), content.getChildAt(0));
        // The first LayaConch line comes from game_plugin_init and shows the gameUrl option that
        // was read from the manifest meta-data.
        assertTrue(logs("LayaConch").get(0).startsWith("start {gameUrl=http://stand.alone.version/index.js}"));
        assertEquals("your-bugly-app-id", player.getAppMetaDataString(player, "BUGLY_APPID", "none"));
        // A key that the meta-data lacks gives the supplied default.
        assertEquals("none", player.getAppMetaDataString(player, "missing", "none"));
    }

    @Test
    public void channelNameComesFromTheManifest() {
        assertEquals("official", bind.getChannelName());
        assertEquals(0, bind.webChannelVersion());
        // Removing ClientChId from the package info Robolectric serves changes what the next
        // lookup sees, so the channel falls back to its default name.
        shadowOf(player.getPackageManager()).getInternalMutablePackageInfo(player.getPackageName())
                .applicationInfo.metaData.remove("ClientChId");
        assertEquals("channel_default", bind.getChannelName());
    }

    @Test
    public void asyncCallbackAnswersTheScriptOnTheMainThread() {
        // The answer is posted to the main looper, so right after the call only the engine's start
        // line is logged; idling the looper runs the answer.
        WebviewBind.testAsyncCallback("{\"value\":\"Hello Java!\"}");
        assertEquals(1, logs("LayaConch").size());
        shadowOf(Looper.getMainLooper()).idle();
        // The reply carries a changed value, showing that the bridge read the JSON and answered
        // with its own.
        assertEquals("RunJS callback com.torvovo.nfsg.WebviewBind.testAsyncCallback {\"value\":\"Hello JS!\"}",
                logs("LayaConch").get(1));
    }

    @Test
    public void chargesGoToTalkingDataAndSuccessTellsTheScript() {
        // The amount arrives as a string: "6" is expected as 6.0 in CNY, with 60.0 as the virtual
        // amount for it.
        bind.initTDGpay("order-1", "gems", "6", "alipay");
        bind.succcesTDGpay("");
        // Only one onChargeSuccess is expected across both success calls, so the empty argument
        // records no charge.
        bind.succcesTDGpay("6");
        assertEquals(List.of("onChargeRequest [order-1, gems, 6.0, CNY, 60.0, alipay]", "onChargeSuccess [order-1]"),
                logs("TalkingData"));
        assertEquals("RunJS WebviewBind.getInstance().PayDealSuccess()", logs("LayaConch").get(1));
    }

    @Test
    public void bothPayCallsReachTheirSdkAndEndUnpaid() throws InterruptedException {
        // Alipay is paid on its own thread, which is why its log line is polled for below, up to
        // 100 × 50 ms, about 5 seconds.
        bind.payWithAlipay("out_trade_no=42");
        bind.payWithWechat("wx-app", "partner-1", "prepay-1", "sign-1");
        // sendReq is expected to return false here, so no WeChat payment opens.
        assertEquals(List.of("sendReq false"), logs("ltc payWithWechat"));
        // The WeChat SDK logs its own creation; this line shows the app id reached createWXAPI.
        assertTrue(logs("MicroMsg.SDK.WXApiImplV10").contains("<init>, appId = wx-app, checkSignature = true, launchMode = 2"));
        for (int i = 0; i < 100 && logs("ltc payWithAlipay").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("payV2 out_trade_no=42"), logs("AlipayStandIn"));
        // The logged result map carries resultStatus 6001, the status that PayTask.payV2 returned.
        assertTrue(logs("ltc payWithAlipay").get(0).contains("resultStatus=6001"));
    }

    @Test
    public void accountGoesToTalkingDataAndUserIdToBugly() {
        // Expected order: the account is set, named with the third argument, given the second as
        // its game server and levelled with the fifth.
        bind.notifyTD("1001", "2026-12-01", "zone-3", "Ann", "12");
        // setAccountLevel sets the account again before the level, and the string "13" becomes the
        // int 13.
        bind.setAccountLevel("1001", "13");
        assertEquals(List.of("setAccount [1001]", "setAccountName [1001, zone-3]", "setGameServer [1001, 2026-12-01]",
                "setLevel [1001, 12]", "setAccount [1001]", "setLevel [1001, 13]"), logs("TalkingData"));
        // The account id also becomes Bugly's user id.
        assertEquals("1001", CrashReport.getUserId());
    }

    @Test
    public void customEventsGoToTalkingDataAndBadLabelsToBugly() throws InterruptedException {
        // The boolean field is expected to be dropped, while the string and the integer fields
        // stay in the event map.
        bind.eventTD("login", "{\"server\":\"s1\",\"count\":2,\"vip\":true}");
        // A numeric event carries one label whose value is a double, so 3 becomes 3.0.
        bind.eventTDNumber("score", "points", 3);
        // Labels that are not JSON record no event and reach Bugly instead, as a JSONException
        // wrapped in an Exception.
        bind.eventTD("login", "not json");
        assertEquals(List.of("onEvent [login, {server=s1, count=2}]", "onEvent [score, {points=3.0}]"), logs("TalkingData"));
        assertReportedToBugly(
                "org.json.JSONException: Value not of type java.lang.String cannot be converted to JSONObject");
    }

    @Test
    public void scriptErrorsAreReportedToBugly() throws InterruptedException {
        // With a message field, that message alone becomes the report's message.
        bind.buglyUpload("{\"message\":\"boom is not defined\",\"stack\":\"at start (main.js:3)\\nat load (main.js:9)\"}");
        assertReportedToBugly("boom is not defined");
        // Without a message field, the whole JSON text becomes the report's message.
        bind.buglyUpload("{\"stack\":\"no message here\"}");
        assertReportedToBugly("{\"stack\":\"no message here\"}");
    }

    @Test
    public void missionsGoToTalkingData() {
        bind.onMissionBegin("1-1");
        bind.onMissionCompleted("1-1");
        // A failed mission records its cause as well.
        bind.onMissionFailed("1-2", "timeout");
        assertEquals(List.of("onBegin [1-1]", "onCompleted [1-1]", "onFailed [1-2, timeout]"), logs("TalkingData"));
    }

    @Test
    public void currencyAndItemsGoToTalkingData() throws InterruptedException {
        bind.onRewards("50", "daily");
        // An amount that is not a number records no reward and reaches Bugly as a
        // NumberFormatException, which leaves a single onReward in the log.
        bind.onRewards("lots", "daily");
        // Count and price arrive as strings: "2" stays an int count and "30" becomes 30.0.
        bind.onPurchase("sword", "2", "30");
        bind.onUse("potion", "1");
        assertEquals(List.of("onReward [50.0, daily]", "onPurchase [sword, 2, 30.0]", "onUse [potion, 1]"),
                logs("TalkingData"));
        assertReportedToBugly("java.lang.NumberFormatException: For input string: \"lots\"");
    }

    @Test
    public void shutDownFinishesBothScreensAndEndsTheProcess() {
        // shutDown is expected to finish both open screens, the consent screen too, and then call
        // System.exit(0), which assertExits traps.
        assertExits(bind::shutDown);
        assertTrue(consent.isFinishing());
        assertTrue(player.isFinishing());
    }
}
