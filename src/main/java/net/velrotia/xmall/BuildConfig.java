package net.velrotia.xmall;

/**
 * What an Android build generates for the app; the Maven build has no such step. The Q&A module
 * reads DEBUG to choose its server.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
