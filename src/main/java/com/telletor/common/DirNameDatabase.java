/*
 * Keeps one shared handle on an SQLite file whose dir_name table maps paths to names, copying the
 * bundled asset appdir_name.db into place when the file is absent. getInstance, databaseExists and
 * resetInstance all build the object through createInstance. getDirName turns an absolute path
 * into one relative to ScanManager.scanPaths before looking it up.
 */
package com.telletor.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public final class DirNameDatabase {

	private static DirNameDatabase instance = null;
	private SQLiteDatabase database = null;
	private Context context = null;

	private DirNameDatabase(Context context) {

		this.context = context;
		String dbFilePath = "/data/data/com.telletor.iFileApp" + "/databases/"
				+ "appdir_name.db";
		// Only a missing file triggers the asset copy; a failed copy is logged, and
		// openOrCreateDatabase then makes an empty file.
		if (!new File(dbFilePath).exists()) {
			final String databasefp = "/data/data/com.telletor.iFileApp"
					+ "/databases/";
			File dir = new File(databasefp);
			if (!dir.exists())
				dir.mkdirs();

			try {
				InputStream is = this.context.getAssets().open(
						"appdir_name.db");
				OutputStream fos = new FileOutputStream(dbFilePath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

		// create directory name table
		String create_dir_name_table = "CREATE TABLE IF NOT EXISTS dir_name(path CHAR,name CHAR)";

		// The CREATE TABLE IF NOT EXISTS keeps dir_name present even when the asset copy failed.
		if (create_dir_name_table.length() != 0 && database != null
				&& database.isOpen()) {
			try {
				database.execSQL(create_dir_name_table);
			} catch (SQLException e) {
				Log.e("DB", e.getMessage());
			}
		}
	}

	public static boolean databaseExists(Context ctx) {
		// Building the instance first means the constructor has already copied or created the file
		// before the existence check.
		if (instance == null) {
			createInstance(ctx);
		}

		String dbFilePath = "/data/data/com.telletor.iFileApp" + "/databases/"
				+ "appdir_name.db";
		return new File(dbFilePath).exists();
	}

	public static DirNameDatabase resetInstance(Context ctx) {
		instance = null;

		String dbFilePath = "/data/data/com.telletor.iFileApp" + "/databases/"
				+ "appdir_name.db";
		File dbFile = new File(dbFilePath);
		// Deleting the file before createInstance makes the constructor copy a fresh file from the
		// assets.
		dbFile.delete();

		createInstance(ctx);

		return instance;
	}

	public static DirNameDatabase getInstance(Context ctx) {
		if (instance == null) {
			createInstance(ctx);
		}
		return instance;
	}

	private static synchronized void createInstance(Context ctx) {
		// The second null check inside the synchronized method stops two threads that both saw
		// null from building two instances.
		if (instance == null) {
			instance = new DirNameDatabase(ctx);
		}
	}

	public String getDirName(String path) {
		String name = null;

		if (path == null) {
			path = "";
		}

		// Only letters, digits, dot, underscore and slash pass, so no quote can reach the
		// concatenated query; any other path returns null.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9\\._/]+");
		boolean isMatch = pattern.matcher(path).matches();
		if (isMatch) {
			if (ScanManager.scanPaths.size() > 1) {
				if (path.startsWith(ScanManager.scanPaths.get(1))) {
					path = path.substring(ScanManager.scanPaths.get(1)
							.length());
				}
			}

			String relativePath = path;
			// Example: with scanPaths.get(0) equal to "/root", the path "/root/Music" is looked up
			// as "/Music".
			if (relativePath.startsWith(ScanManager.scanPaths.get(0))) {
				relativePath = relativePath.substring(ScanManager.scanPaths
						.get(0).length());
			}

			String queryOnePath = "SELECT * FROM dir_name WHERE path='"
					+ relativePath + "'";
			Cursor cursor = database.rawQuery(queryOnePath, null);
			int count = cursor.getCount();
			cursor.moveToFirst();
			// Each row overwrites name, so the last matching row wins and no match leaves null.
			for (int i = 0; i < count; i++) {
				name = cursor.getString(1);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return name;
	}

}
