package com.telletor.common;

/**
 * An installed app: its label, package, version, APK path and install time, plus the cache sizes
 * a cache scan fills in (totalSize stays -1 until the sizes are known).
 */
public final class AppInfo {
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public String sourcePath = "";
	public long lastUpdateTime = 0L;
	public long cacheSize = 0L;
	public long externalCacheSize = 0L;
	public long totalSize = -1L;
}
