/*
 * Handles the binding to the remote service in one shot. On connection it turns the binder into
 * the remote interface and stores it on the plugin. It then registers the plugin's class name and
 * unbinds again through the plugin's own connection. Losing the connection triggers nothing.
 */
package com.cyrilia.devicemanager.plugins;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyrilia.devicemanager.core.RemoteServiceStub;
import com.cyrilia.devicemanager.core.log.Logger;

final class PluginServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
    Logger.debug("Analyzer-AbstractPlugin", "==================OnServConnected plugin:getPluginClassName():" + plugin.getPluginClassName());
        plugin.service = RemoteServiceStub.asInterface(binder);
        
        try {
            // A RemoteException is logged, and the unbind below runs whether registration worked
            // or not.
            plugin.service.register(plugin.getPluginClassName());
        }
        catch(RemoteException e) {
            Logger.error("Analyzer-AbstractPlugin", "Could not register " + plugin.getPluginClassName(), e);
        }
        // This unbinds plugin.connection, so the plugin must hold this connection object there.
        // plugin.service stays set after the unbind.
        plugin.unbindService(plugin.connection);
    }
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
    PluginServiceConnection(AbstractPlugin plugin) {
        super();
        this.plugin = plugin;
    }
    final AbstractPlugin plugin;
}
