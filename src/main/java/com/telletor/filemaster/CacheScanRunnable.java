package com.telletor.filemaster;

/**
 * Animates both storage gauges from 0 up to their used percent, one step every 20 ms.
 */
final class CacheScanRunnable implements Runnable {
	final CacheCleanActivity activity;

	CacheScanRunnable(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int end = Math.max(activity.phonePercent, activity.sdPercent);
		for (int i = 0; i <= end; i++) {
			activity.phoneProgress.setProgress(Math.min(i, activity.phonePercent));
			activity.sdProgress.setProgress(Math.min(i, activity.sdPercent));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
