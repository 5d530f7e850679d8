/*
 * Keeps one process-wide instance, built when the class loads, that only stores the Vibrator
 * handed to Init; a later Init call replaces the earlier one.
 */
package com.seltazo;

import android.os.Vibrator;

/**
 * Single instance that holds the device's Vibrator for the game.
 */
public class NativeTool {
    private static final NativeTool instance = new NativeTool();

    private Vibrator vibrator;

    private NativeTool() {}

    public static NativeTool GetInstance() {
        return instance;
    }

    public void Init(Vibrator vibrator) {
        this.vibrator = vibrator;
    }
}
