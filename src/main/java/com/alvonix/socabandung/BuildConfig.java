package com.alvonix.socabandung;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
