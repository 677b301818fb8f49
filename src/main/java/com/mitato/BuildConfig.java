package com.mitato;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
