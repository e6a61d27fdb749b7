package com.torvovo.nfsg;

import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/** Hands the script's orders to Alipay and WeChat Pay; the script learns of a paid order through succcesTDGpay. */
public class ThirdPartyShareAndPay {

    public static void payWithAlipay(final String orderInfo) {
        // payV2 blocks until Alipay answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(WebviewBind.mMainActivity).payV2(orderInfo, true);
                Log.d("ltc payWithAlipay", result.toString());
            }
        }).start();
    }

    public static void payWithWechat(String appid, String partnerid, String prepayid, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(WebviewBind.mMainActivity, appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        Log.d("ltc payWithWechat", "sendReq " + api.sendReq(req));
    }
}
