/*
 * Delivers one progress value to the owner's listener on its own thread, then sleeps 100 ms. The
 * sleep follows the callback, so it only delays this thread's end.
 */
package com.cyrilia.devicemanager.tools;

final class ProgressUpdateThread extends Thread {
	private final int progress;
	final ProgressChromeClient owner;

	ProgressUpdateThread(ProgressChromeClient owner, int progress) {
		this.owner = owner;
		this.progress = progress;
	}

	public final void run() {
		owner.listener.onProgressUpdate(progress);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
