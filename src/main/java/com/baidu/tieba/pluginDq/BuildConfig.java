package com.baidu.tieba.pluginDq;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
