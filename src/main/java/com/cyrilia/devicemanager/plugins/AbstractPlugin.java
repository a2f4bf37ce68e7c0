package com.cyrilia.devicemanager.plugins;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyrilia.devicemanager.core.AnalyzerService;
import com.cyrilia.devicemanager.core.Data;
import com.cyrilia.devicemanager.core.RemoteServiceStub;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A plugin service: on create it binds to the core service and registers its class there.
 */
public abstract class AbstractPlugin extends Service {
	/**
	 * Running plugins by class name, so the core service can reach the one that registers.
	 */
	private static final HashMap<String, AbstractPlugin> running = new HashMap<String, AbstractPlugin>();

	RemoteServiceStub service;
	PluginServiceConnection connection;
	private Data lastData;

	public static synchronized AbstractPlugin getRunning(final String pluginClassName) {
		return running.get(pluginClassName);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (AbstractPlugin.class) {
			running.put(getClassName(), this);
		}
		connection = new PluginServiceConnection(this);
		bindService(new Intent(this, AnalyzerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	public final String getName() {
		return getPluginName();
	}

	public final String getAuthor() {
		return getVendor();
	}

	public final String getPluginClassName() {
		return getClassName();
	}

	public final Data analyze() {
		lastData = collectData();
		return lastData;
	}

	public final void stop() {
		stopCollection();
	}

	/**
	 * The last collected tree as text; empty before the first analysis.
	 */
	public final String getReport() {
		return lastData == null ? "" : lastData.toString();
	}

	public boolean isAvailable() {
		return true;
	}

	/**
	 * Hangs the first level nodes under root, then a status node with getStatus().
	 */
	protected final void addStatus(final Data root, final ArrayList<Data> firstLevelNodes) {
		for (Data node : firstLevelNodes) {
			root.addChild(node);
		}
		Data statusNode = new Data();
		statusNode.setName("Status");
		statusNode.setValue(getStatus());
		root.addChild(statusNode);
	}

	/**
	 * A node with the given name and value, for the plugins' trees.
	 */
	protected static Data node(final String name, final String value) {
		Data node = new Data();
		node.setName(name);
		node.setValue(value);
		return node;
	}

	public abstract String getDescription();

	public abstract long getInterval();

	public abstract String getVersion();

	public abstract String getVendor();

	public abstract String getPluginName();

	public abstract boolean isOneShot();

	protected abstract String getClassName();

	protected abstract Data collectData();

	protected abstract void stopCollection();

	protected abstract String getStatus();
}
