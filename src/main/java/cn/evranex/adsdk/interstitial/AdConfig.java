/*
 * Holds the ad page URL and the close delay in seconds, and is marked ready as soon as it is
 * built.
 */
package cn.evranex.adsdk.interstitial;

final class AdConfig {

	private String url;
	private int durationSeconds;
	private boolean ready;

	/**
	 * The page and the close delay from the server's answer.
	 */
	AdConfig(String url, int durationSeconds) {
		this.url = url;
		this.durationSeconds = durationSeconds;
		this.ready = true;
	}

	public final String getUrl() {
		return url;
	}

	public final long getDelay() {
		// Durations under 5 are raised to 5 and stored back, so a 3 gives 5000 ms and an 8 gives
		// 8000 ms.
		if (this.durationSeconds < 5) {
			this.durationSeconds = 5;
		}
		return 1000L * this.durationSeconds;
	}

	public final boolean isReady() {
		return ready;
	}

}
