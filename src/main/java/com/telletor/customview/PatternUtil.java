package com.telletor.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Class that performs utility operations for a pattern lock views
 */
public final class PatternUtil {

	/**
	 * Static state is set by the constructor; the static methods need an instance built first or
	 * prefs is null.
	 */
	private static SharedPreferences prefs;
	private static Context context;

	public PatternUtil(Context context) {

		PatternUtil.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPassword() {
		return prefs.getString("lock_pwd", "");
	}

	public static String digitsOnly(String str) {

		char[] ch = str.toCharArray();
		String digit = "";
		for (int i = 0; i < ch.length; i ++) {
			if (Character.isDigit(ch[i])) {
				digit += String.valueOf(ch[i]);
			}
		}
		return digit;
	}

	/**
	 * Encodes the list as a String
	 *
	 * @param pattern the pattern to encode
	 * @return string representation
	 */
	public static String encodePattern(final List pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();
		final byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			PatternCell cell = (PatternCell) pattern.get(i);
			// Cells map to row*3 + column, e.g. row 1, column 2 gives 5, assuming columns 0 to 2.
			final int row = cell.getRow() * 3;
			res[i] = (byte) (row + cell.getColumn());
		}
		// Stored as the Arrays.toString form, such as "[0, 4, 8]".
		return Arrays.toString(res);
	}

	public static String formatBrackets(String str) {

		if (str == null) {
			str = "";
		} else if (!(str.contains("[") && str.contains("]"))) {
			char[] array = str.toCharArray();
			String result = "[" + array[0];
			if (array.length > 1) {
				for (int i = 1; i < array.length; i ++) {
					result = result + ", " + array[i];
				}
			}
			result = result + "]";
			str = result;
		}
		return str;
	}

	/**
	 * Saves a pattern
	 *
	 * @param pwd the pattern
	 */
	public static void savePattern(List pwd) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lock_pwd", encodePattern(pwd));
		editor.commit();
	}

	/**
	 * Returns 1 on a match, 0 on a mismatch, and -1 when no pattern is saved.
	 */
	public static int checkPattern(List pwd) {

		String _pwd = getPassword();
		Log.e("...checkPattern......", "checking pattern");
		if (!_pwd.equals("")) {
			if (_pwd.equals(encodePattern(pwd))) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return -1;
		}
	}

}
