/*
 * Application subclass whose onCreate adds no startup work beyond calling the framework's own
 * onCreate.
 */
package com.unity3d.player;

import android.app.Application;

public class ToukaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
   }
}
