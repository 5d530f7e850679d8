// Part of the small replacement for ByteDance AppLog: receives what AppLog records.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable tr);
}
