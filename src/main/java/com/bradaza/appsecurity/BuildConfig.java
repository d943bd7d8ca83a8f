package com.bradaza.appsecurity;

public final class BuildConfig {
}
