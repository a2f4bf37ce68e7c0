/*
 * Reacts to any broadcast it is registered for by starting the APIPlugin service, ignoring the
 * incoming intent's action and extras.
 */
package com.cyrilia.devicemanager.plugins.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrilia.devicemanager.core.log.Logger;

/**
 * Starts the API plugin service when a broadcast is received.
 */
public class BReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicit intent naming the service class, so no intent resolution is involved.
        Intent startIntent = new Intent(context, APIPlugin.class);
        context.startService(startIntent);
        Logger.debug("Analyzer-APIPlugin-BReceiver", "Plugin broadcast received for " + APIPlugin.class);
    }
}
