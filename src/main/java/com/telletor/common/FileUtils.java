package com.telletor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;

import com.telletor.iFileApp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jcifs.smb.SmbFile;

/**
 * Static helpers shared by the whole app: file operations, the category lists of ScanManager,
 * thumbnails cached in ScanManager.tempFolder under the MD5 of the source path, and app/activity
 * state.
 */
public final class FileUtils {
	/**
	 * The safe box activity in front, set while it is shown, so dialogs raised elsewhere appear
	 * over it.
	 */
	public static Context appContext = null;

	/**
	 * Makes the folders the scans and icon caches write into before any of them runs.
	 */
	public static void init(Context context) {
		createTempDirs(context);
	}

	/**
	 * 1024-based, up to two decimals and no space: "0B", "512B", "1.5KB", "3.27MB".
	 */
	public static String formatFileSize(long size) {
		if (size < 1024)
			return size + "B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = -1;
		do {
			value /= 1024;
			unit++;
		} while (value >= 1024 && unit < units.length - 1);
		return new DecimalFormat("#.##").format(value) + units[unit];
	}

	/**
	 * Colours the first occurrence of key in text, ignoring case.
	 */
	public static SpannableString highlightMatch(String text, String key, int color) {
		SpannableString span = new SpannableString(text);
		if (key != null && key.length() > 0) {
			for (int i = 0; i + key.length() <= text.length(); i++) {
				if (text.regionMatches(true, i, key, 0, key.length())) {
					span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return span;
	}

	/**
	 * Lowercase hex MD5 of the text; the key of every cached thumbnail and icon.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				hex.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}

	/**
	 * The MIME type of a name or path by its extension; a wildcard type of its kind when the map
	 * has none.
	 */
	public static String getMimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type != null)
			return type;
		if (FileTypes.isImage(name))
			return "image/*";
		if (FileTypes.isAudio(name))
			return "audio/*";
		if (FileTypes.isVideo(name))
			return "video/*";
		if (FileTypes.isText(name) || FileTypes.isXml(name))
			return "text/plain";
		return "*/*";
	}

	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The path before the last "/", so "/mnt/sdcard/a" gives "/mnt/sdcard".
	 */
	public static String getParentPath(String path) {
		int index = path.lastIndexOf('/');
		return index >= 0 ? path.substring(0, index) : "";
	}

	public static String stripExtension(String name) {
		int index = name.lastIndexOf('.');
		return index > 0 ? name.substring(0, index) : name;
	}

	/**
	 * "free/total" of the volume holding path; empty when it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public static String getStorageInfo(String path) {
		try {
			StatFs stat = new StatFs(path);
			long block = stat.getBlockSize();
			return formatFileSize(block * stat.getAvailableBlocks()) + "/" + formatFileSize(block * stat.getBlockCount());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sums the volumes of all roots into ScanManager.totalBytes and usedBytes.
	 */
	@SuppressWarnings("deprecation")
	public static void computeStorageUsage(List<String> paths) {
		long total = 0;
		long used = 0;
		for (int i = 0; i < paths.size(); i++) {
			try {
				StatFs stat = new StatFs(paths.get(i));
				long block = stat.getBlockSize();
				total += block * stat.getBlockCount();
				used += block * (stat.getBlockCount() - (long) stat.getAvailableBlocks());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ScanManager.totalBytes = total;
		ScanManager.usedBytes = used;
	}

	/**
	 * Copies one file, reporting (bytes done, file size) to callback. move deletes the source
	 * once the copy is complete.
	 */
	public static boolean copyFile(Context context, String srcPath, String destPath, boolean move, TransferCallback callback) {
		File src = new File(srcPath);
		if (callback != null)
			callback.onStart();
		return copyTree(context, src, new File(destPath), move, null, callback, new long[1], src.length());
	}

	/**
	 * Copies a tree, adding each copied file's path to copied (when given) and reporting (bytes
	 * done, tree size) to callback. move deletes each source file once copied; the emptied
	 * folders are left to the caller.
	 */
	public static boolean copyDirectory(Context context, String srcPath, String destPath, boolean move, List<String> copied, TransferCallback callback) {
		File src = new File(srcPath);
		File dest = new File(destPath);
		// A folder pasted into itself would otherwise copy its own copy without end.
		if ((dest.getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/"))
			return false;
		if (callback != null)
			callback.onStart();
		return copyTree(context, src, dest, move, copied, callback, new long[1], totalSize(src));
	}

	public static long totalSize(File file) {
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (int i = 0; i < children.length; i++) {
			size += totalSize(children[i]);
		}
		return size;
	}

	private static boolean copyTree(Context context, File src, File dest, boolean move, List<String> copied, TransferCallback callback, long[] done, long total) {
		if (src.isDirectory()) {
			dest.mkdirs();
			File[] children = src.listFiles();
			boolean ok = children != null && dest.isDirectory();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					ok &= copyTree(context, children[i], new File(dest, children[i].getName()), move, copied, callback, done, total);
				}
			}
			return ok;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[65536];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done[0] += read;
				if (callback != null)
					callback.onProgress(done[0], total);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (callback != null)
			callback.onFinished(src.getAbsolutePath());
		if (copied != null)
			copied.add(dest.getAbsolutePath());
		if (move) {
			removeFromCategories(src);
			deleteFile(context, src);
		}
		return true;
	}

	/**
	 * Deletes a file or a whole tree, dropping each entry from the categories and the media store.
	 */
	public static void deleteRecursively(Context context, String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteRecursively(context, children[i].getAbsolutePath());
			}
		}
		removeFromCategories(file);
		deleteFile(context, file);
	}

	/**
	 * Deletes the file and its media store row.
	 */
	public static boolean deleteFile(Context context, File file) {
		boolean deleted = file.delete();
		updateMediaStore(context, file);
		return deleted;
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/**
	 * A file that is gone loses its media store row; one that exists is scanned again.
	 */
	public static void updateMediaStore(Context context, File file) {
		if (file.exists()) {
			scanMediaFiles(context, new String[] { file.getAbsolutePath() });
			return;
		}
		try {
			context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] { file.getAbsolutePath() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves source to target; the old path leaves the categories and the media store.
	 */
	public static boolean renameFile(Context context, File target, File source) {
		if (!source.renameTo(target))
			return false;
		removeFromCategories(source);
		updateMediaStore(context, source);
		return true;
	}

	public static boolean ensureDirectory(Context context, String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createFileSafe(Context context, String path) {
		try {
			return new File(path).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Adds the path of every file under path (or path itself when it is a file) to paths.
	 */
	public static void listAllFiles(String path, List<String> paths) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children == null) {
			if (file.isFile())
				paths.add(path);
			return;
		}
		for (int i = 0; i < children.length; i++) {
			listAllFiles(children[i].getAbsolutePath(), paths);
		}
	}

	/**
	 * Scans path's whole tree into the media store on its own thread.
	 */
	public static void runInBackground(Context context, String path) {
		new MediaScanThread(path, context).start();
	}

	public static void removeMissingFiles(List<File> files) {
		for (Iterator<File> it = files.iterator(); it.hasNext();) {
			if (!it.next().exists())
				it.remove();
		}
	}

	/**
	 * Adds a file to the ScanManager list of its kind (documents in documentFiles, APKs in
	 * apkFiles), once.
	 */
	public static void registerFileCategory(File file) {
		if (file.isDirectory())
			return;
		List list = categoryOf(file.getName());
		if (list != null && !list.contains(file))
			list.add(file);
	}

	public static void removeFromCategories(File file) {
		List list = categoryOf(file.getName());
		if (list != null)
			list.remove(file);
	}

	private static List categoryOf(String name) {
		if (FileTypes.isImage(name))
			return ScanManager.imageFiles;
		if (FileTypes.isAudio(name))
			return ScanManager.audioFiles;
		if (FileTypes.isVideo(name))
			return ScanManager.videoFiles;
		if (FileTypes.isDocument(name))
			return ScanManager.documentFiles;
		if (FileTypes.isApk(name))
			return ScanManager.apkFiles;
		return null;
	}

	/**
	 * Six groups in the tree view's order: folder, document, audio, image, video, other.
	 */
	public static List<List<File>> categorizeFiles(List<File> files) {
		List<List<File>> groups = new ArrayList<List<File>>();
		for (int i = 0; i < 6; i++) {
			groups.add(new ArrayList<File>());
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			String name = file.getName();
			int group = 5;
			if (file.isDirectory())
				group = 0;
			else if (FileTypes.isDocument(name))
				group = 1;
			else if (FileTypes.isAudio(name))
				group = 2;
			else if (FileTypes.isImage(name))
				group = 3;
			else if (FileTypes.isVideo(name))
				group = 4;
			groups.get(group).add(file);
		}
		return groups;
	}

	/**
	 * Asks the media scanner for the paths; MediaScanListener files each result into its category.
	 */
	public static void scanMediaFiles(Context context, String[] paths) {
		if (paths != null && paths.length > 0)
			MediaScannerConnection.scanFile(context, paths, null, new MediaScanListener());
	}

	/**
	 * The APK's icon, read from the cache when present and cached as PNG otherwise. Null when the
	 * file cannot be parsed.
	 */
	public static Drawable getApkIcon(Context context, String path) {
		try {
			Bitmap cached = loadCachedThumbnail(path);
			if (cached != null)
				return new BitmapDrawable(context.getResources(), cached);
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info == null || info.applicationInfo == null)
				return null;
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			Drawable icon = appInfo.loadIcon(pm);
			Bitmap bitmap = drawableToBitmap(icon);
			savePng(bitmap, md5(path));
			if (bitmap != null)
				bitmap.recycle();
			return icon;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws the drawable into a new bitmap, which the caller may recycle.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Saves into the temp folder under name.
	 */
	public static void saveJpeg(Bitmap bitmap, String name) {
		writeBitmap(bitmap, ScanManager.tempFolder + "/" + name, Bitmap.CompressFormat.JPEG);
	}

	public static void savePng(Bitmap bitmap, String name) {
		writeBitmap(bitmap, ScanManager.tempFolder + "/" + name, Bitmap.CompressFormat.PNG);
	}

	/**
	 * Saves as JPEG at the full path.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		writeBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	private static void writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null)
			return;
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Where the cached thumbnail of a file lives: the temp folder, named by the MD5 of its path.
	 */
	public static String getThumbnailPath(String path) {
		return ScanManager.tempFolder + "/" + md5(path);
	}

	public static Bitmap loadCachedThumbnail(String path) {
		File file = new File(getThumbnailPath(path));
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * Decodes an image scaled down by powers of two while its longer side stays at least
	 * maxWidth. Null when it cannot be decoded.
	 */
	public static Bitmap loadThumbnail(File file, int maxWidth) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (options.outWidth <= 0)
				return null;
			options.inSampleSize = sampleSize(options, maxWidth);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap loadSmbThumbnail(SmbFile file, int maxWidth) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = file.getInputStream();
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (options.outWidth <= 0)
				return null;
			options.inSampleSize = sampleSize(options, maxWidth);
			options.inJustDecodeBounds = false;
			in = file.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int maxWidth) {
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		if (maxWidth > 0) {
			while (side / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
		}
		return sample;
	}

	/**
	 * The images among the files, as FileItems for the image viewer.
	 */
	public static List<FileItem> toFileItems(List<File> files) {
		List<FileItem> items = new ArrayList<FileItem>();
		for (int i = 0; i < files.size(); i++) {
			if (FileTypes.isImage(files.get(i).getName()))
				items.add(new FileItem(files.get(i)));
		}
		return items;
	}

	/**
	 * The index of the item with the file's path, or 0 when none has it.
	 */
	public static int indexOfFile(File file, List<FileItem> items) {
		for (int i = 0; i < items.size(); i++) {
			if (file.getAbsolutePath().equals(items.get(i).path))
				return i;
		}
		return 0;
	}

	public static List<BoxFile> getImages(List<BoxFile> files) {
		List<BoxFile> result = new ArrayList<BoxFile>();
		for (int i = 0; i < files.size(); i++) {
			if (FileTypes.isImage(files.get(i).path))
				result.add(files.get(i));
		}
		return result;
	}

	public static List<BoxFile> getAudios(List<BoxFile> files) {
		List<BoxFile> result = new ArrayList<BoxFile>();
		for (int i = 0; i < files.size(); i++) {
			if (FileTypes.isAudio(files.get(i).path))
				result.add(files.get(i));
		}
		return result;
	}

	public static List<BoxFile> getVideos(List<BoxFile> files) {
		List<BoxFile> result = new ArrayList<BoxFile>();
		for (int i = 0; i < files.size(); i++) {
			if (FileTypes.isVideo(files.get(i).path))
				result.add(files.get(i));
		}
		return result;
	}

	public static List<BoxFile> getDocuments(List<BoxFile> files) {
		List<BoxFile> result = new ArrayList<BoxFile>();
		for (int i = 0; i < files.size(); i++) {
			if (FileTypes.isDocument(files.get(i).path))
				result.add(files.get(i));
		}
		return result;
	}

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The label of the installed app with this package name, or null when none is installed.
	 */
	public static String getAppLabel(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Fills ScanManager.scanPaths with the primary storage and the readable roots listed in
	 * SECONDARY_STORAGE (devices before API 19).
	 */
	public static void detectExternalStorages() {
		ScanManager.scanPaths.clear();
		ScanManager.scanPaths.add(Environment.getExternalStorageDirectory().getPath());
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			String[] paths = secondary.split(":");
			for (int i = 0; i < paths.length; i++) {
				File root = new File(paths[i]);
				if (root.isDirectory() && root.canRead() && root.listFiles() != null && !ScanManager.scanPaths.contains(root.getPath()))
					ScanManager.scanPaths.add(root.getPath());
			}
		}
	}

	/**
	 * Records the language the main screen was built with; WifiWorkReceiver brings that screen
	 * back when the system language changes away from it.
	 */
	public static void applyLanguageSetting(Context context) {
		ScanManager.screenLanguage = Locale.getDefault().getLanguage();
		ScanManager.languageRecordCount++;
	}

	public static void openMarketPage(Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	public static void shareApp(Context context) {
		String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, label);
		intent.putExtra(Intent.EXTRA_TEXT, label + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/**
	 * Places the asset in the box folder of every storage root, where it is not there yet.
	 */
	public static void copyAssetToStorage(Context context, String assetName) {
		List<String> boxDirs = new ArrayList<String>();
		for (int i = 0; i < ScanManager.scanPaths.size(); i++) {
			boxDirs.add(ScanManager.scanPaths.get(i) + "/.filesappBox");
		}
		if (boxDirs.isEmpty())
			boxDirs.add(ScanManager.hiddenBoxFolder);
		for (int i = 0; i < boxDirs.size(); i++) {
			File target = new File(boxDirs.get(i) + "/" + assetName);
			if (target.exists())
				continue;
			target.getParentFile().mkdirs();
			try {
				InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Makes the thumbnail folder and the ".temp_" folder of each root's box, where decrypted
	 * copies are written.
	 */
	public static void createTempDirs(Context context) {
		new File(ScanManager.tempFolder).mkdirs();
		for (int i = 0; i < ScanManager.scanPaths.size(); i++) {
			new File(ScanManager.scanPaths.get(i) + "/.filesappBox/.temp_").mkdirs();
		}
	}

	public static void registerActivity(Activity activity) {
		appContext = activity;
	}

	/**
	 * A resumed activity becomes appContext; a finishing one stops being it.
	 */
	public static void updateActivityState(Activity activity) {
		if (!activity.isFinishing())
			appContext = activity;
		else if (appContext == activity)
			appContext = null;
	}

	/**
	 * True while this app's process holds a foreground activity.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (int i = 0; i < processes.size(); i++) {
				if (processes.get(i).processName.equals(context.getPackageName()))
					return processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isMainProcessRunning(Context context) {
		return isAppInForeground(context);
	}
}
