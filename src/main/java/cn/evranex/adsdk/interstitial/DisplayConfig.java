package cn.evranex.adsdk.interstitial;

/**
 * How the interstitial screen is shown: orientation, fullscreen and title.
 */
final class DisplayConfig {

	private final boolean portrait;
	private final boolean fullscreen;
	private final String title;

	DisplayConfig(boolean portrait, boolean fullscreen, String title) {
		this.portrait = portrait;
		this.fullscreen = fullscreen;
		this.title = title;
	}

	public final boolean isPortrait() {
		return portrait;
	}

	public final boolean isFullscreen() {
		return fullscreen;
	}

	public final String getTitle() {
		return title;
	}

}
