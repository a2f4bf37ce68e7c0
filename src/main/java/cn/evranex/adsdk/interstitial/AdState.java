/*
 * Base ad state; reset clears the active flag and is called from InterstitialActivity.onCreate.
 */
package cn.evranex.adsdk.interstitial;

public abstract class AdState {

	private boolean active;

	public AdState() {
		super();
	}

	public final void reset() {
		this.active = false;
	}

}
