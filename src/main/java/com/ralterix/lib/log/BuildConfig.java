package com.ralterix.lib.log;

public final class BuildConfig {
}
