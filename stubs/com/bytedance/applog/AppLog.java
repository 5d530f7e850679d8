// Small replacement for ByteDance AppLog, whose SDK is not served: it keeps the config it is
// given, tracks sessions (with the play time when enablePlay is on) and writes what it records
// through the config's logger. Nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.os.SystemClock;

public final class AppLog {
    private static InitConfig config;
    private static boolean encryptAndCompress;
    private static long sessionStart = -1;

    private AppLog() {}

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        sessionStart = -1;
        log("init appId=" + config.appId + " channel=" + config.channel + " uriConfig=" + config.uriConfig
                + " abEnable=" + config.abEnable + " encryptAndCompress=" + encryptAndCompress);
        if (config.autoStart) {
            startSession();
        }
    }

    public static void onResume(Context context) {
        if (config != null) {
            startSession();
        }
    }

    public static void onPause(Context context) {
        if (config == null || sessionStart < 0) {
            return;
        }
        long played = SystemClock.elapsedRealtime() - sessionStart;
        sessionStart = -1;
        log(config.enablePlay ? "session end, play time " + played + " ms" : "session end");
    }

    private static void startSession() {
        if (sessionStart < 0) {
            sessionStart = SystemClock.elapsedRealtime();
            log("session start");
        }
    }

    private static void log(String msg) {
        if (config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
