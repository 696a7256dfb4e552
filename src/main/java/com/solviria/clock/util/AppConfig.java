/*
 * Shared constants plus a few mutable statics. The preference keys store indexes into the parallel
 * asset arrays. There are size limits and counters that the ad logic keeps across screens. The
 * statics last for the whole process, so tests reset the counters themselves.
 */
package com.solviria.clock.util;

/**
 * Settings keys, the asset paths of the clock and background art, and values shared by the
 * screens and the wallpaper.
 */
public class AppConfig {

    /**
     * The stored clock and background are indexes into the arrays below, so the valid range is 0
     * to 3.
     */
    public static final String PREF_CLOCK = "Rose Clock: PREF_Clock";
    public static final String PREF_BACKGROUND = "Rose Clock: PREF_Background";
    public static final String prefShowSecond = "Rose Clock: PREF_ShowSecond";
    public static final String prefAnimation = "Rose Clock: PREF_Animation";

    /** One clock per index: its dial and its three hands, each drawn on a square of the same size. */
    public static final String[] clockImages = {"clock/dial1.png", "clock/dial2.png", "clock/dial3.png", "clock/dial4.png"};
    /**
     * All four hand and dial arrays must keep the same length and order, because one index picks a
     * whole clock set.
     */
    public static final String[] hourHandImages = {"clock/hour1.png", "clock/hour2.png", "clock/hour3.png", "clock/hour4.png"};
    public static final String[] minuteHandImages = {"clock/minute1.png", "clock/minute2.png", "clock/minute3.png", "clock/minute4.png"};
    public static final String[] secondHandImages = {"clock/second1.png", "clock/second2.png", "clock/second3.png", "clock/second4.png"};
    /**
     * The background index is chosen separately from the clock index, and this array has its own
     * four entries.
     */
    public static final String[] backgroundImages = {"background/bg1.png", "background/bg2.png", "background/bg3.png", "background/bg4.png"};

    /** Clock side in pixels; the previews and the wallpaper default to half of it. */
    public static final int maxClockSize = 400;
    /** Offline, the choosers go no further than one page past this index. */
    public static final int offlinePageLimit = 1;

    /** Set by BaseActivity.onCreate. */
    public static int screenWidth;
    /**
     * The settings tests expect the position slider to span screenHeight / 2 * 2 and the size
     * slider to span screenWidth.
     */
    public static int screenHeight;

    /** Tries of the settings screen's interstitial path; every fifth one shows the ad. */
    public static int adCounter = 0;
    /** Interstitials shown by the choosers. */
    public static int adShowCount = 0;
}
