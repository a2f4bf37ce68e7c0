/*
 * Always false here; when true, onCreate adds a test-mode label button.
 */
package cn.evranex.adsdk.interstitial;

public final class TestMode {

	private static boolean testMode = false;

	public static boolean isTestMode() {
		return testMode;
	}

}
