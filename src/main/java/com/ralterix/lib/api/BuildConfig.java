package com.ralterix.lib.api;

public final class BuildConfig {
}
