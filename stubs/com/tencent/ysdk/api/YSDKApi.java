// Stand-in for Tencent YSDK's sign-in and anti-addiction service, which is not rebuilt here.
// A guest login is recorded and answered with success on the main looper; the listeners stay in
// public fields so that a test can play YSDK's side with any other result.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public final class YSDKApi {
    private static final String TAG = "YSDK";

    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
    private static ePlatform loginPlatform;

    private YSDKApi() {}

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static void login(ePlatform platform) {
        loginPlatform = platform;
        Log.i(TAG, "login " + platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 0;
            ret.flag = 0;
            if (userListener != null) {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        loginPlatform = null;
        Log.i(TAG, "logout");
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.ret = loginPlatform == null ? 1 : 0;
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "setAntiAddictGameEnd");
    }

    /**
     * This one only logs, while YSDK's own method passes the result on to its login flow.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.i(TAG, "reportAntiAddictExecute " + ret.ruleFamily + " type " + ret.type + " at " + timestamp);
    }
}
