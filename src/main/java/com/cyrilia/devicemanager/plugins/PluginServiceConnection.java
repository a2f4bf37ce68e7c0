package com.cyrilia.devicemanager.plugins;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyrilia.devicemanager.core.RemoteServiceStub;
import com.cyrilia.devicemanager.core.log.Logger;

final class PluginServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    Logger.debug("Analyzer-AbstractPlugin", (new StringBuilder("==================OnServConnected plugin:getPluginClassName():")).append(plugin.getPluginClassName()).toString());
        plugin.service = RemoteServiceStub.asInterface(ibinder);
        
        try {
            // A RemoteException is logged, and the unbind below runs whether registration worked
            // or not.
            plugin.service.register(plugin.getPluginClassName());
        }
        catch(RemoteException remoteexception) {
            Logger.error("Analyzer-AbstractPlugin", "Could not register " + plugin.getPluginClassName(), remoteexception);
        }
        // Unbinds as soon as registration has been tried, which makes the binding a one-shot
        // registration step.
        plugin.unbindService(plugin.connection);
    }
    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
    }
    PluginServiceConnection(AbstractPlugin abstractplugin) {
        super();
        plugin = abstractplugin;
    }
    final AbstractPlugin plugin;
}
