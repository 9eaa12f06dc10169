/*
 * Maps numeric storage type codes to root paths and to breadcrumb pieces for display, and groups
 * codes into phone, root, SD and removable sets. Codes 106 and 107 use the first and second
 * entries of ScanManager.scanPaths, 114 uses ScanManager.appFolder and 109 the filesystem root;
 * any other code gives an empty prefix or an empty list.
 */
package com.telletor.common;

import android.content.Context;

import com.telletor.iFileApp.R;

import java.util.ArrayList;
import java.util.List;

public final class StoragePathUtils {
	public static String getPathPrefix(int storageType, boolean isRoot) {
		String text = "";
		switch (storageType) {
		case 106:
			text = (String) ScanManager.scanPaths.get(0);
			break;
		case 107:
			text = (String) ScanManager.scanPaths.get(1);
			break;
		case 109:
			// For 109 the prefix is "/" only when isRoot is set; otherwise it stays empty.
			if (isRoot)
				text = "/";
			break;
		case 114:
			text = ScanManager.appFolder;
			break;
		}
		return text;
	}
	

	public static List splitPathForDisplay(Context ctx, int storageType,
			String path) {
		List splitPart = new ArrayList();
		if ((ctx != null) && (path != null)) {
			if (storageType == 109) {
				// Splitting "/data/a" gives "", "data", "a"; the empty first piece is dropped for
				// the phone memory label, giving label, "data", "a".
				String[] part = path.split("/");
				splitPart.add(ctx.getString(R.string.phone_memory));
				for (int idx = 1; idx < part.length; idx++) {
					splitPart.add(part[idx]);
				}
			} else if (storageType == 106) {
				// The scan root becomes the SD card label plus a space, so with root "/mnt/sd",
				// "/mnt/sd/DCIM" becomes "label /DCIM" and splits into "label " and "DCIM".
				path = path.replace((String) ScanManager.scanPaths.get(0),
						ctx.getString(R.string.sdcard) + " ");
				String part[] = path.split("/");
				for (int idx = 0; idx < part.length; idx++) {
					splitPart.add(part[idx]);
				}
			} else if (storageType == 107) {
				path = path.replace((String) ScanManager.scanPaths.get(1),
						ctx.getString(R.string.sdcard01) + " ");
				String[] part = path.split("/");
				for (int idx = 0; idx < part.length; idx++) {
					splitPart.add(part[idx]);
				}
			} else if (storageType == 114) {
				// Unlike the SD cases, no space follows the inbox label.
				path = path.replace(ScanManager.appFolder,
						ctx.getString(R.string.inbox));
				String[] part = path.split("/");
				for (int idx = 0; idx < part.length; idx++) {
					splitPart.add(part[idx]);
				}
			}
		}
		return splitPart;
	}

	public static boolean isPhoneStorage(int storageType) {
		return (storageType == 101) || (storageType == 103)
				|| (storageType == 102);
	}

	/**
	 * Codes 101 and 102 are roots; 103 is phone storage but not a root.
	 */
	public static boolean isStorageRoot(int storageType) {
		return (storageType == 101) || (storageType == 102);
	}

	/**
	 * Code 108 counts as SD storage but not as removable, and has no prefix or breadcrumb mapping.
	 */
	public static boolean isSdStorage(int storageType) {
		return (storageType == 106) || (storageType == 107)
				|| (storageType == 108) || (storageType == 109)
				|| (storageType == 114);
	}

	public static boolean isRemovableStorage(int storageType) {
		return (storageType == 106) || (storageType == 107)
				|| (storageType == 109) || (storageType == 114);
	}
}
