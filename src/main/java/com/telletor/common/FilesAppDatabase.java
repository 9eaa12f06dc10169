/*
 * Owns one SQLite file, filesappBox.db, in ScanManager.hiddenBoxFolder, holding a recycle bin
 * list, a BOX catalogue of stored files with thumbnails, and single-value tables for password,
 * graph password, question, answer, error time and error count. The constructor creates the folder
 * and every table, and callers reach the object only through getInstance or resetInstance. Writes
 * that carry no row object go through execSql, which skips the statement when the database is
 * closed and logs SQL errors instead of throwing.
 */
package com.telletor.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public final class FilesAppDatabase {

	private static FilesAppDatabase instance = null;
	private SQLiteDatabase database = null;

	private FilesAppDatabase() {

		// The folder must exist first because openOrCreateDatabase does not create missing parent
		// directories.
		File file = new File(ScanManager.hiddenBoxFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		String dbFilePath = ScanManager.hiddenBoxFolder + "/filesappBox.db";
		database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

		if (!database.isOpen()) {
			Log.e("DB", "Init sqlite3 failed");
		} else {
			String create_recycle_table = "CREATE TABLE IF NOT EXISTS RECYCLEBIN(id INTEGER PRIMARY KEY AUTOINCREMENT,frompath TEXT,recyclepath TEXT,name TEXT,recycletime LONG)";
			execSql(create_recycle_table);

			String create_box_table = "CREATE TABLE IF NOT EXISTS BOX(id INTEGER PRIMARY KEY AUTOINCREMENT,path TEXT,parentpath TEXT,name TEXT,filesize double,type INTEGER,encrypt INTEGER DEFAULT 1,thumb BLOB,time INTEGER)";
			execSql(create_box_table);

			String create_question_table = "CREATE TABLE IF NOT EXISTS QUESTION(question TEXT)";
			execSql(create_question_table);

			String create_answer_table = "CREATE TABLE IF NOT EXISTS ANSWER(answer TEXT)";
			execSql(create_answer_table);

			String create_pwd_table = "CREATE TABLE IF NOT EXISTS PWD(pwd TEXT)";
			execSql(create_pwd_table);

			String create_graphpwd_table = "CREATE TABLE IF NOT EXISTS GRAPHPWD(graphpwd TEXT)";
			execSql(create_graphpwd_table);

			String create_errtime_table = "CREATE TABLE IF NOT EXISTS ERRTIME(errtime long)";
			execSql(create_errtime_table);

			String create_errcount_table = "CREATE TABLE IF NOT EXISTS ERRCOUNT(errcount INTEGER)";
			execSql(create_errcount_table);
		}
	}

	public static FilesAppDatabase getInstance() {

		if (instance == null)
			createInstance();
		return instance;
	}

	public static FilesAppDatabase resetInstance() {
		// Dropping the old reference makes createInstance build a new object that reopens the file
		// and reruns every CREATE TABLE IF NOT EXISTS.
		instance = null;
		createInstance();
		return instance;
	}

	private final void execSql(String sql, Object... bindArgs) {

		if (sql == null || sql.length() == 0 || database == null
				|| !database.isOpen()) {
			return;
		}
		try {
			// Statements without arguments use the plain execSQL overload; with arguments, each ?
			// in the SQL is bound in order.
			if (bindArgs.length == 0) {
				database.execSQL(sql);
			} else {
				database.execSQL(sql, bindArgs);
			}
		} catch (SQLException e) {
			Log.e("DB", e.getMessage());
		}
	}

	private static synchronized void createInstance() {

		if (instance == null)
			instance = new FilesAppDatabase();
	}

	public final void loadRecycleBin(ArrayList<FileEntry> retList) {

		if (retList != null) {
			retList.clear();
			String query = "SELECT * FROM RECYCLEBIN";
			Cursor cursor = database.rawQuery(query, null);
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				FileEntry entry = new FileEntry();
				// Columns are read by position: id goes into count, frompath into category,
				// recyclepath into path, and recycletime, read as a double, into size.
				entry.count = cursor.getInt(0);
				entry.category = cursor.getString(1);
				entry.path = cursor.getString(2);
				entry.name = cursor.getString(3);
				entry.size = (long) cursor.getDouble(4);

				File dstFile = new File(entry.path);
				// A row whose recycled file no longer exists is removed from the table and left
				// out of the list.
				if (dstFile.exists()) {
					retList.add(entry);
				} else {
					deleteRecycleItem(entry.count);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	public final void loadBox(ArrayList<BoxFile> retList, String parentPath) {

		if (retList != null) {
			retList.clear();

			// A null parentPath is queried as the empty string.
			if (parentPath == null) {
				parentPath = "";
			}
			String query = "SELECT * FROM BOX WHERE parentpath=?";
			Cursor cursor = database.rawQuery(query, new String[] { parentPath });
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				BoxFile entry = new BoxFile();
				entry.id = cursor.getInt(0);
				entry.path = cursor.getString(1);
				entry.parentPath = cursor.getString(2);
				entry.name = cursor.getString(3);
				entry.fileSize = (long) cursor.getDouble(4);
				entry.type = cursor.getInt(5);
				entry.encrypt = cursor.getInt(6);

				try {
					// A missing thumb gives a null blob whose length access throws; the catch
					// turns that and any decode failure into a null thumb.
					byte thumbBytes[] = cursor.getBlob(7);
					entry.thumb = BitmapFactory.decodeByteArray(thumbBytes, 0,
							thumbBytes.length);
				} catch (Exception e) {
					entry.thumb = null;
				}
				// time holds whole seconds since the epoch, as written by insertBoxItem.
				entry.time = cursor.getInt(8);

				retList.add(entry);

				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	public final boolean deleteRecycleItem(int id) {
		// The id is an int, so concatenating it cannot change the statement's shape; the result is
		// true even if execSql logged an error.
		execSql("DELETE FROM RECYCLEBIN WHERE id=" + id);
		return true;
	}

	public final boolean deleteBoxItem(int id) {
		execSql("DELETE FROM BOX WHERE id=" + id);
		return true;
	}

	public final boolean insertRecycleItem(FileEntry entry) {
		if (entry == null) {
			return false;
		}

		ContentValues values = new ContentValues();

		// frompath gets entry.category and recyclepath gets entry.path, the same pairing
		// loadRecycleBin reads back; recycletime is in milliseconds.
		values.put("frompath", entry.category);
		values.put("recyclepath", entry.path);
		values.put("name", entry.name);
		values.put("recycletime", System.currentTimeMillis());

		database.insert("RECYCLEBIN", null, values);

		return true;
	}

	public final boolean insertBoxItem(BoxFile entry) {

		if (entry == null) {
			return false;
		}

		ContentValues values = new ContentValues();

		values.put("path", entry.path);
		values.put("parentpath", entry.parentPath);
		values.put("name", entry.name);
		values.put("filesize", (double) entry.fileSize);
		values.put("type", entry.type);
		values.put("encrypt", entry.encrypt);
		// Entries without a thumb leave the column NULL; thumbs are stored as PNG bytes at quality
		// 100.
		if (entry.thumb != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			entry.thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bytes = stream.toByteArray();
			values.put("thumb", bytes);
		}
		// Seconds rather than milliseconds keep the value within int range.
		values.put("time", (int) (System.currentTimeMillis() / 1000));

		database.insert("BOX", null, values);

		return true;
	}

	public final String getPassword() {

		String pwd = null;
		// These settings tables are read as single values: each getter returns the first row's
		// column or null when the table is empty, insert adds a row, and update rewrites the
		// column in every row.
		Cursor cursor = database.rawQuery("SELECT * FROM PWD", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			pwd = cursor.getString(0);
		}
		cursor.close();
		return pwd;
	}

	public final void insertPassword(String pwd) {
		execSql("INSERT INTO PWD VALUES(?)", pwd);
	}

	public final void updatePassword(String pwd) {
		execSql("UPDATE PWD SET pwd=?", pwd);
	}

	public final String getGraphPassword() {

		String graphpwd = null;
		Cursor cursor = database.rawQuery("SELECT * FROM GRAPHPWD", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			graphpwd = cursor.getString(0);
		}
		cursor.close();
		return graphpwd;
	}

	public final void insertGraphPassword(String graphpwd) {
		execSql("INSERT INTO GRAPHPWD VALUES(?)", graphpwd);
	}

	public final void updateGraphPassword(String graphpwd) {
		execSql("UPDATE GRAPHPWD SET graphpwd=?", graphpwd);
	}

	public final String getQuestion() {

		String question = null;
		Cursor cursor = database.rawQuery("SELECT * FROM QUESTION", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			question = cursor.getString(0);
		}
		cursor.close();
		return question;
	}

	public final void insertQuestion(String question) {
		execSql("INSERT INTO QUESTION VALUES(?)", question);
	}

	public final void updateQuestion(String question) {
		execSql("UPDATE QUESTION SET question=?", question);
	}

	public final String getAnswer() {

		String answer = null;
		Cursor cursor = database.rawQuery("SELECT * FROM ANSWER", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			answer = cursor.getString(0);
		}
		cursor.close();
		return answer;
	}

	public final void insertAnswer(String answer) {
		execSql("INSERT INTO ANSWER VALUES(?)", answer);
	}

	public final void updateAnswer(String answer) {
		execSql("UPDATE ANSWER SET answer=?", answer);
	}

	public final long getErrTime() {

		// -2 signals that ERRTIME has no row yet.
		long errtime = -2;
		Cursor cursor = database.rawQuery("SELECT * FROM ERRTIME", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			errtime = cursor.getLong(0);
		}
		cursor.close();
		return errtime;
	}

	public final void insertErrTime() {
		// The row starts at 0; later values come from updateErrTime.
		execSql("INSERT INTO ERRTIME VALUES('" + 0 + "')");
	}

	public final void updateErrTime(long errtime) {
		execSql("UPDATE ERRTIME SET errtime='" + errtime + "'");
	}

	public final int getErrCount() {

		// -1 signals that ERRCOUNT has no row yet.
		int errcount = -1;
		Cursor cursor = database.rawQuery("SELECT * FROM ERRCOUNT", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			errcount = cursor.getInt(0);
		}
		cursor.close();
		return errcount;
	}

	public final void insertErrCount() {
		// The row starts at 9, the value getErrCount returns until updateErrCount changes it.
		execSql("INSERT INTO ERRCOUNT VALUES('" + 9 + "')");
	}

	public final void updateErrCount(int errcount) {
		execSql("UPDATE ERRCOUNT SET errcount='" + errcount + "'");
	}

}
