/*
 * Robolectric shadow that replaces three static MobclickAgent methods with recorders. Each appends
 * to one shared list, in call order: event ids unchanged, and "onResume" or "onPause" markers.
 */
package com.seltazo;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records what the app hands to Umeng. Umeng keeps its state in statics bound to the first test's
 * files and stores asynchronously, so tests read its calls here instead.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    /**
     * Static and never cleared here, so it spans tests; ToukaActivityTest clears it before each
     * one.
     */
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        calls.add(eventId);
    }

    @Implementation
    protected static void onResume(Context context) {
        calls.add("onResume");
    }

    @Implementation
    protected static void onPause(Context context) {
        calls.add("onPause");
    }
}
