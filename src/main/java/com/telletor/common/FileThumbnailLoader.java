/*
 * Picks the image shown for a file from its name's extension, tested in a fixed order: audio,
 * video, image, APK, then document, archive and web types, ending at a generic icon. Video and APK
 * thumbnails come from a cached file in ScanManager.tempFolder named by FileUtils.md5 of the
 * absolute path, and images load straight from the file, both through the shared ImageLoader and
 * only while ScanManager's showThumbnails flag is on; otherwise a fixed drawable is set.
 */
package com.telletor.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.iFileApp.R;

import java.io.File;

public final class FileThumbnailLoader {

	private Context context;
	private RelativeLayout thumbBg;
	private ImageView thumbView;
	/**
	 * Keeps the context needed to read APK icons and the views the result is drawn into; thumbBg
	 * may be null.
	 */
	public FileThumbnailLoader(Context context, RelativeLayout thumbBg, ImageView thumbView) {
		this.context = context;
		this.thumbBg = thumbBg;
		this.thumbView = thumbView;
	}

	public final void setThumbnail(File file) {
		// Any exception from the type checks or loaders is swallowed, leaving the view as it was
		// or partly updated.
		try {
			if (FileTypes.isAudio(file.getName())) {
				thumbView.setImageResource(R.drawable.musicicon);
			} else {
				if (FileTypes.isVideo(file.getName())) {
					if (ScanManager.getInstance().showThumbnails) {
						// The cache name is the md5 of the full path, so each video maps to one
						// cached file; when it is absent the generic video icon is shown and no
						// thumbnail is made here.
						String videoThumb = FileUtils.md5(file.getAbsolutePath());
						String thumbFullPath = ScanManager.tempFolder + "/" + videoThumb;
						File thumbFile = new File(thumbFullPath);
						if (thumbFile.exists()) {
							ImageLoader.getInstance().displayImage(
									"file://" + thumbFullPath,
									thumbView,
									ScanManager.getInstance().imageOptions);
						} else {
							thumbView.setImageResource(R.drawable.video);
						}
					} else {
						thumbView.setImageResource(R.drawable.video);
					}
				} else {
					if (FileTypes.isImage(file.getName())) {
						if(ScanManager.getInstance().showThumbnails) {
							ImageLoader.getInstance().displayImage(
									"file://" + file.getAbsolutePath(),
									thumbView,
									ScanManager.getInstance().imageOptions);
							// Only images set the row background, and only when a background view
							// was supplied.
							if (thumbBg != null)
								thumbBg.setBackgroundResource(R.drawable.thumb_bg);
						} else {
							thumbView.setImageResource(R.drawable.photo);
						}
					} else {
						if (FileTypes.isApk(file.getName())) {
							if(ScanManager.getInstance().showThumbnails) {
								String appThumb = FileUtils.md5(file.getAbsolutePath());
								String thumbFullPath = ScanManager.tempFolder + "/" + appThumb;
								File thumbFile = new File(thumbFullPath);
								if (thumbFile.exists()) {
									ImageLoader.getInstance().displayImage(
											"file://" + thumbFullPath,
											thumbView,
											ScanManager.getInstance().imageOptions);
								} else {
									// With no cached thumbnail the APK's own icon is read
									// synchronously on the calling thread.
									Drawable iconDrawable =
											FileUtils.getApkIcon(context, file.getAbsolutePath());
									thumbView.setImageDrawable(iconDrawable);
								}
							} else {
								thumbView.setImageResource(R.drawable.apkicon);
							}
						} else {
							// The remaining types get fixed icons; an extension matching none of
							// them, or a name with no dot, ends at the unknown icon.
							if (FileTypes.isWord(file.getName())) {
								thumbView.setImageResource(R.drawable.word);
							} else {
								if (FileTypes.isExcel(file.getName())) {
									thumbView.setImageResource(R.drawable.excel);
								} else {
									if (FileTypes.isPdf(file.getName())) {
										thumbView.setImageResource(R.drawable.pdf);
									} else {
										if (FileTypes.isPpt(file.getName())) {
											thumbView.setImageResource(R.drawable.ppt);
										} else {
											if (FileTypes.isText(file.getName())) {
												thumbView.setImageResource(R.drawable.txt);
											} else {
												if (FileTypes.isXml(file.getName())) {
													thumbView.setImageResource(R.drawable.xml);
												} else {
													if (FileTypes.isZip(file.getName())) {
														thumbView.setImageResource(R.drawable.zip);
													} else {
														if (FileTypes.isRar(file.getName())) {
															thumbView.setImageResource(R.drawable.rar);
														} else {
															if (FileTypes.isEbook(file.getName())) {
																thumbView.setImageResource(R.drawable.e_book);
															} else {
																if (FileTypes.isHtml(file.getName())) {
																	thumbView.setImageResource(R.drawable.html);
																} else {
																	thumbView.setImageResource(R.drawable.unknow);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
