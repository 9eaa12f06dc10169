/*
 * Configures the process-wide ImageLoader once at application start, before any activity runs, and
 * registers activity lifecycle callbacks.
 */
package com.telletor.common;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {
	@SuppressWarnings("unused")
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader must be initialised before the first displayImage call, such as those in
		// FileThumbnailLoader.
		initImageLoader(getApplicationContext());
		registerActivityLifecycleCallbacks(new ActivityCallbacks(this));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	private void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.imageDownloader(new SmbImageDownloader(this)).threadPoolSize(10).memoryCacheSize(3 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
	}
}
