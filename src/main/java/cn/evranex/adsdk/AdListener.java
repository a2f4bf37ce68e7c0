package cn.evranex.adsdk;

/**
 * The host's listener for banner events.
 */
public interface AdListener {
}
