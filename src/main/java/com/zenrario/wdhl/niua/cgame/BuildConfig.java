package com.zenrario.wdhl.niua.cgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
