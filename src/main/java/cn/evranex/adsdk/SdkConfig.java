package cn.evranex.adsdk;

/**
 * Central timing constants and flags for the SDK.
 */
final class SdkConfig {

    // ── Timing ────────────────────────────────────────────────────
    static long intervalMs      = 60 * 1000;
    static boolean debugMode    = false;

    // ── Derived time blocks ───────────────────────────────────────
    static final long thirtyMinutes = 30 * intervalMs;
    static final long oneInterval   = intervalMs;
    static long launchDelay         = intervalMs;
    static long twoIntervals        = 2 * intervalMs;
    static final long sixtyMinutes  = 60 * intervalMs;
    static final long twoHours      = 120 * intervalMs;

    // ── Carrier wap proxy ─────────────────────────────────────────
    static String wapProxyHost  = "10.0.0.172";
    static int wapProxyPort     = 80;

    // ── Preference keys ───────────────────────────────────────────
    public static String launchTimeKey = "LReqT";
}
