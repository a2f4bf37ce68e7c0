package com.cyrilia.devicemanager.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The core service's in-process binder, through which a plugin registers itself.
 */
public final class RemoteServiceStub extends Binder {

	public static RemoteServiceStub asInterface(final IBinder binder) {
		return (RemoteServiceStub) binder;
	}

	public final void register(final String pluginClassName) throws RemoteException {
		AnalyzerService.register(pluginClassName);
	}
}
