package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/** Stand-in for the Lebian SDK, which no registry serves: it records the consent it is given. */
public class LebianSdk {
    public static void setPrivacyChecked(Application application, Context context) {
        Log.i("LebianSdk", "setPrivacyChecked " + context.getPackageName());
    }
}
