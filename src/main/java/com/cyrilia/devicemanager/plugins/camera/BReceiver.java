/*
 * Maps any registered broadcast to a start request for the CameraPlugin service, logging each
 * delivery at debug level; the intent's action and extras go unused.
 */
package com.cyrilia.devicemanager.plugins.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrilia.devicemanager.core.log.Logger;

/**
 * Starts the camera plugin service when a broadcast is received.
 */
public class BReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, CameraPlugin.class);
        context.startService(startIntent);
        // Logged once startService returns, which precedes the service actually starting.
        Logger.debug("Analyzer-CameraPlugin-BReceiver", "Plugin broadcast received for " + CameraPlugin.class);
    }
}
