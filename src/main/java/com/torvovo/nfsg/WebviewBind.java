/*
 * Bridges the game's script layer to TalkingData analytics, Bugly crash reporting, the payment
 * helpers and app shutdown, taking every argument as a string and parsing numbers itself. The
 * static fields are shared by all instances: the two activities are read when naming the channel
 * and when shutting down, and mPayId links a charge request to its later success. initTDGpay has
 * to run before succcesTDGpay so the success is reported under the right order id. Most tracking
 * methods catch their failures and send them to Bugly, but initTDGpay, notifyTD and
 * setAccountLevel let parse errors propagate to the caller.
 */
package com.torvovo.nfsg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewBind {
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread after the posting
     * method has returned.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * getChannelName reads this without a null check, so it has to be set before that call;
     * shutDown skips it when it is null.
     */
    public static WebPlayerActivity mMainActivity = null;
    public static YinsiActivity mActivity = null;
    // The order id of the last charge request, which its charge success is reported under.
    private static String mPayId = null;

    //获取渠道名称
    public String getChannelName() {
        return mMainActivity.getAppMetaDataString(mMainActivity, "ClientChId", "channel_default");
    }

    public int webChannelVersion() {
        return 0;
    }

    //callback test
    public static void testAsyncCallback(String paramString) {
        Log.d("ltc", paramString);
        try {
            // The parsed object is discarded; malformed input only prints a stack trace, and the
            // reply below is still posted.
            new JSONObject(paramString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("ltc", "before callback");
        // The reply is sent back under this method's name with the fixed payload {"value":"Hello
        // JS!"}, whatever the input was.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsobj = new JSONObject();
                try {
                    jsobj.put("value", "Hello JS!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("ltc", "before "+"CallBackToJS");
                ExportJavaFunction.CallBackToJS(WebviewBind.class, "testAsyncCallback", jsobj.toString());
            }
        });
    }

    public void initTDGpay(String payId, String payName, String price, String payType) {
        Log.d("ltc initTDGpay", payId + "," + payName + "," + price + "," + payType);
        // Set before the price is parsed, so it still changes even if parsing throws; a second
        // request made before a success replaces it.
        mPayId = payId;
        // The virtual currency amount is ten times the price, so "6" is recorded as 6.0 CNY and
        // 60.0 in currency; the currency code is always CNY.
        TDGAVirtualCurrency.onChargeRequest(payId, payName, Double.parseDouble(price), "CNY", Double.parseDouble(price) * 10, payType);
    }

    public void payWithAlipay(String orderInfo) {
        ThirdPartyShareAndPay.payWithAlipay(orderInfo);

    }

    public void payWithWechat(String appid, String partnerid, String prepayid, String sign) {
        ThirdPartyShareAndPay.payWithWechat(appid, partnerid, prepayid, sign);
    }

    public void succcesTDGpay(String price) {
        Log.d("ltc succcesTDGpay", price + ".");
        // Only emptiness is checked; a non-empty price is not otherwise used, and the success is
        // reported under mPayId, which is null if no request was recorded.
        if (!price.equals("")) {
            TDGAVirtualCurrency.onChargeSuccess(mPayId);
            try {
                // A failure to run the script is logged and sent to Bugly instead of being thrown
                // back to the caller.
                ConchJNI.RunJS("WebviewBind.getInstance().PayDealSuccess()");
            } catch (Exception ex) {
                Log.d("Bugly upload", ex.toString());
                CrashReport.postCatchedException(new Exception(ex.toString()));
            }
        }

    }

    /**
     * Arguments map by position, not by name: level becomes the account id and Bugly user id,
     * zone_name the account name, create_time the server, and typename is parsed as the level;
     * user_name is unused. For example, ("1001","s1","z","u","5") gives account 1001 at level 5.
     */
    public void notifyTD(String level, String create_time, String zone_name, String user_name, String typename) {
        Log.d("ltc notifyTD", level + "," + create_time + "," + zone_name);
        TDGAAccount account = TDGAAccount.setAccount(level);
        account.setAccountName(zone_name);
        account.setGameServer(create_time);
        account.setLevel(Integer.parseInt(typename));
        CrashReport.setUserId(level);
    }

    public void eventTD(String id, String label) {
        Log.d("eventTD", id + "," + label);
        try {
            JSONObject jsonObject = new JSONObject(label);
            Map<String, Object> eventData = new HashMap<String, Object>();
            // Only top-level String and Number values are kept, so {"a":"x","b":2,"c":true} sends
            // {a=x, b=2}; booleans, nested objects, arrays and JSON null are dropped.
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {


                String key = iterator.next().toString();
                if (String.class.isInstance(jsonObject.get(key))) {

                    eventData.put(key, jsonObject.get(key));
                } else if (Number.class.isInstance(jsonObject.get(key))) {
                    eventData.put(key, jsonObject.get(key));
                }
            }

            // Invalid JSON jumps to the catch below, so no event is sent.
            TalkingDataGA.onEvent(id, eventData);
        } catch (Exception ex) {
            Log.d("eventTD", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }

    public void eventTDNumber(String id, String key, double value) {
        Log.d("eventTDNumber", id + "," + key + "," + value);
        try {
            Map<String, Object> eventData = new HashMap<String, Object>();
            // The number is sent as its string form, so 3 becomes "3.0".
            eventData.put(key, String.valueOf(value));
            TalkingDataGA.onEvent(id, eventData);
        } catch (Exception ex) {
            Log.d("eventTDNumber", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }

    public void buglyUpload(String e) {
        Log.d("Bugly", e);

        try {
            // If e is not JSON, the catch reports the parse error's message, not e itself.
            JSONObject eobj = new JSONObject(e);

            Exception report;

            if (!eobj.has("message")) {
                report = new Exception(e);
            } else {
                report = new Exception(eobj.get("message").toString());
                if (eobj.has("stack")) {
                    String[] debugTrace = eobj.get("stack").toString().split("at ");
                    StackTraceElement[] traces = new StackTraceElement[debugTrace.length];
                    for (int i = 0; i < debugTrace.length; i++) {
                        traces[i] = new StackTraceElement(debugTrace[i].replaceAll("\n", ""), "", "", 0);
                    }
                    report.setStackTrace(traces);
                }
            }
            CrashReport.postCatchedException(report);
        } catch (Exception ex) {
            Log.d("Bugly upload", ex.toString());

            CrashReport.postCatchedException(new Exception(ex.toString()));
        }
    }

    public void setAccountLevel( String level, String typename) {
        Log.d("fdc setAccountLevel", level + typename);
        // Uses the same mapping as notifyTD: level is the account id, and typename is parsed as
        // the level.
        TDGAAccount.setAccount(level).setLevel(Integer.parseInt(typename));
    }

    /**
     * The mission methods below wrap each TalkingData call so that any failure is logged and sent
     * to Bugly instead of being thrown.
     */
    public void onMissionBegin(String name) {
        Log.d("missionBegin", name);
        try {
            TDGAMission.onBegin(name);
        } catch (Exception ex) {
            Log.d("missionBegin", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }
    public void onMissionCompleted(String name) {
        Log.d("missionCompleted", name);
        try {
            TDGAMission.onCompleted(name);
        } catch (Exception ex) {
            Log.d("missionCompleted", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }
    public void onMissionFailed(String name, String id) {
                Log.d("missionFailed", name + ","+id);
        try {
            TDGAMission.onFailed(name, id);
        } catch (Exception ex) {
            Log.d("missionFailed", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }

    public void onRewards(String quantity, String unit) {
        Log.d("onRewards", quantity + unit);
        try {
            // A quantity that is not a number is reported to Bugly, and no reward is recorded.
            TDGAVirtualCurrency.onReward(Double.valueOf(quantity), unit);
        } catch (Exception ex) {
            Log.d("onRewards", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }

    public void onPurchase(String item, String itemNumber, String priceInvirtualCurrency) {
                Log.d("onPurchase", item + ", " + itemNumber + ", "+priceInvirtualCurrency );
        try {
            // itemNumber must parse as an int and the price as a double; otherwise nothing is
            // recorded and the error goes to Bugly.
            TDGAItem.onPurchase(item, Integer.parseInt(itemNumber), Double.valueOf(priceInvirtualCurrency));
        } catch (Exception ex) {
            Log.d("onPurchase", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }

    public void onUse(String item, String itemNumber) {
                        Log.d("onUse", item + ", " + itemNumber);
        try {
            // A non-integer count is reported to Bugly, and no use is recorded.
            TDGAItem.onUse(item, Integer.parseInt(itemNumber));
        } catch (Exception ex) {
            Log.d("onUse", ex.toString());
            CrashReport.postCatchedException(new Exception(ex.toString()));
        }

    }

    public void shutDown() {
        Log.d("shutDown","shutDown");
        // Each activity that is set is finished first, then System.exit(0) ends the process even
        // if neither was set.
        if(mActivity != null) {
            mActivity.finish();
        }
        if(mMainActivity != null) {
            mMainActivity.finish();
        }
        System.exit(0);
    }
}
