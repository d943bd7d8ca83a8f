package com.bradaza.appsecurity.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
