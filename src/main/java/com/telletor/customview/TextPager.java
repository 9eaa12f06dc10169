/*
 * Splits a text file into rows no wider than the screen and groups them into pages for reading,
 * drawing and editing. The constructor maps the file and starts a LoadThread that runs paginate,
 * which fills lines and lineEnds and posts progress and finish messages through handler to the
 * LoadListener. A page index selects a block of linesPerPage rows: getPageText and drawPage read
 * it, replacePageText swaps it for re-wrapped edited text, and saveToFile writes every row back
 * with its stored line break. close clears loading, which paginate checks between file lines.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.telletor.common.CharsetDetector;
import com.telletor.common.ScanManager;
import com.telletor.common.TextStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Vector;

public final class TextPager {



	/**
	 * Assigned at the end of the constructor, after the load thread has started.
	 */
	LoadListener listener = null;
	/**
	 * Whole seconds of the last progress report sent by paginate.
	 */
	private long lastReportTime = 0L;

	private File file = null;
	/**
	 * Source file and its read-only mapping, released both by close and by LoadThread after
	 * paginate.
	 */
	RandomAccessFile readFile = null;
	/**
	 * Temporary file and mapping that replacePageText uses while re-wrapping an edited page.
	 */
	private RandomAccessFile editFile = null;
	MappedByteBuffer mappedBuffer = null;
	private MappedByteBuffer editBuffer = null;
	
	/**
	 * Number of source bytes that paginate scans.
	 */
	private int fileLength = 0;
	/**
	 * Decodes source bytes and selects how readLineBytes recognizes a line end.
	 */
	private String charset = "UTF-8";

	/**
	 * One display row per element; a long file line spans several consecutive rows.
	 */
	Vector lines = new Vector();
	// For each row of lines, the line break that follows it in the file: "" where a long line
	// was wrapped.
	Vector lineEnds = new Vector();

	private int screenWidth;
	private int screenHeight;
	private Paint paint;
	private int textSize = 24;
	private int textColor = Color.BLACK;
	private int paddingX = 24;
	private int paddingY = 20;
	private int lineSpacing = 10;
	/**
	 * Row width in pixels handed to breakText.
	 */
	private float textWidth;
	private float usableHeight;
	/**
	 * Rows per page; every page index is multiplied by it to find the page's first row.
	 */
	int linesPerPage;
	private int bottomMargin = 50;

	/**
	 * Set by paginate, cleared by close or by LoadThread when paginate returns.
	 */
	boolean loading = false;

	/**
	 * Handler() binds to the constructing thread's Looper, so TextPager must be built on a looper
	 * thread, and onLoaded runs on that thread.
	 */
	Handler handler = new LoadHandler(this);

	public TextPager(Context context, TextStyle style, LoadListener listener) {

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		screenWidth = metric.widthPixels;    
		screenHeight = metric.heightPixels;

		textSize = style.fontSize;
		textColor = style.color;
		paddingX = style.lineSpacing;
		paddingY = style.padding;
		charset = style.charset;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(textSize);
		paint.setColor(textColor);

		// E.g. a 720 px screen with paddingX 24 leaves 672 px per row.
		textWidth = screenWidth - paddingX * 2;

		usableHeight = screenHeight - paddingY * 2 - bottomMargin - textSize;
		// E.g. height 800, paddingY 20, textSize 24, spacing 10: usableHeight 686, (686-24)/34 =
		// 19, plus 1 gives 20 rows.
		linesPerPage = (int)((usableHeight - textSize) / (textSize + lineSpacing)) + 1;

		try {
			file = new File(style.text);
			long fileTotalLength = file.length();
			fileLength = (int)fileTotalLength;
			readFile = new RandomAccessFile(file, "r");  
			mappedBuffer = readFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, fileTotalLength);

			// paginate runs on the new thread, so the constructor returns before lines are filled.
			new LoadThread(this).start();

		} catch (IOException e) {
			// On failure no load thread starts and lines stays empty.
			e.printStackTrace();
		}

		this.listener = listener;
	}

	

	/**
	 * Encodes with the platform default charset and replaces any existing file; returns null when
	 * anything fails.
	 */
	private static File writeFile(String path, String content) {

		File file = null;
		try {
			file = new File(path);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// nothing was written: callers see null
			file = null;
		}
		return file;
	}

	/**
	 * Returns the bytes from lineStart through the next line terminator, or to fileLength when
	 * none follows.
	 */
	private byte[] readLineBytes(int lineStart, int fileLength, MappedByteBuffer mbBuff) {

		int lineEnd = lineStart;
		if (charset.equals("UTF-16LE")) {
			byte first = 1, second = 1;
			// Stops one byte short so both bytes of a code unit exist; 0x0A then 0x00 is a
			// little-endian newline.
			while (lineEnd < fileLength - 1) {
				first = mbBuff.get(lineEnd++);
				second = mbBuff.get(lineEnd++);
				if (first == 10 && second == 0) {
					break;
				}
			}
		} else if (charset.equals("UTF-16BE")) {
			byte first = 1, second = 1;
			while (lineEnd < fileLength - 1) {
				first = mbBuff.get(lineEnd++);
				second = mbBuff.get(lineEnd++);
				if (first == 0 && second == 10) {
					break;
				}
			}
		} else {
			// A single newline byte serves UTF-8 and other one-byte-newline charsets.
			while (lineEnd < fileLength) {
				if (mbBuff.get(lineEnd++) == 10) {
					break;
				}
			}
		}

		// The terminator is included, so lineStart plus this length is the next line's start; e.g.
		// "ab" and a newline at 0 gives 3.
		int byteLineLength = lineEnd - lineStart;  
		byte[] byteLine = new byte[byteLineLength];  
		// Absolute gets leave the buffer's position untouched.
		for (int i = 0; i < byteLineLength; ++i) byteLine[i] = mbBuff.get(lineStart + i);
		return byteLine;
	}

	public final String getPageText(int pageNumber) {

		StringBuffer pageText = new StringBuffer();
		// When all rows fit in one page, every row is returned whatever pageNumber is.
		if (lines.size() > linesPerPage) {
			for (int i = linesPerPage * pageNumber; i < (pageNumber + 1) * linesPerPage; i ++) {
				// Full page: all linesPerPage rows of this page exist.
				if ((pageNumber + 1) * linesPerPage <= lines.size()) {
					if (i == linesPerPage * pageNumber) {
						pageText.append((String)lines.elementAt(i));
					} else {
						pageText.append(breakBefore(i) + (String)lines.elementAt(i));
					}
				} else if (i == linesPerPage * pageNumber && linesPerPage * pageNumber < lines.size()) {
					pageText.append((String)lines.elementAt(i));
				} else if (i < lines.size()) {
					pageText.append(breakBefore(i) + (String)lines.elementAt(i));
				}
			}
		} else {
			for (int i = 0; i < lines.size(); i ++) {
				if (i == 0) {
					pageText.append((String)lines.elementAt(i));
				} else {
					pageText.append(breakBefore(i) + (String)lines.elementAt(i));
				}
			}
		}

		return pageText.toString();
	}

	/**
	 * A line break before row i, or "" where row i goes on with the wrapped line of the row before.
	 */
	private String breakBefore(int i) {
		// Requires i >= 1; reads the break stored after the previous row.
		return ((String)lineEnds.elementAt(i - 1)).length() == 0 ? "" : "\n";
	}

	/**
	 * Fills lines from the mapped file until the end or until loading is cleared by close, and
	 * reports progress every few seconds.
	 */
	protected final void paginate() {

		lastReportTime = (System.currentTimeMillis() / 1000L);
		loading = true;
		String line = "";
		// Fresh vectors discard rows from any earlier run.
		lines = new Vector();
		lineEnds = new Vector();
		int start = 0;
		// loading is checked once per file line, so close stops the load after the current line.
		while (start < fileLength && loading) {

			byte[] bytes = readLineBytes(start, fileLength, mappedBuffer);
			start += bytes.length;

			try {
				// If charset is unsupported, line keeps the previous line's text.
				line = new String(bytes, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String rtn = ""; 
			// Line terminators are dropped from the row text; rtn keeps them for lineEnds and the
			// byte-rewind arithmetic below.
			if (line.indexOf("\r\n") != -1) {
				line = line.replaceAll("\r\n", "");
				rtn = "\r\n"; 
			} else if (line.indexOf("\n") != -1) {
				line = line.replaceAll("\n", "");
				rtn = "\n"; 
			}

			// A blank file line still gets one row, so the blank line survives saving.
			if (line.length() == 0) {
				lines.add(line); 
				lineEnds.add(rtn);
			}
			while (line.length() > 0) {

				// breakText returns how many leading chars fit in textWidth; e.g. 100 chars with
				// 40 fitting gives rows of 40, 40 and 20, with ends "", "" and rtn.
				int len = paint.breakText(line, true, textWidth, null);
				lines.add(line.substring(0, len));
				line = line.substring(len);
				lineEnds.add(line.length() > 0 ? "" : rtn);
			}
			if (line.length() != 0) {
				try {
					start -= (line + rtn).getBytes(charset).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			/* 更新当前进度 */
			long curTime = (System.currentTimeMillis() / 1000L);
			// Reports only when exactly three whole seconds have passed since the last report;
			// what carries the count of full pages so far.
			if (curTime - lastReportTime == 3) {
				lastReportTime = curTime;
				Message m = new Message();
				m.obj = "1002";
				m.what = lines.size() / linesPerPage;
				handler.sendMessage(m);
			}
		}
	}

	public final int getPageCount() {
		// E.g. 45 rows at 20 per page gives 2 + 1 = 3.
		return lines.size() / linesPerPage + 1;
	}

	public final void drawPage(Canvas canvas, int pageIndex) {

		// Each row advances yPos before drawing, so the first baseline sits at paddingY - 10 +
		// textSize + lineSpacing.
		int yPos = paddingY - 10;

		// A page ending exactly at lines.size() takes the else branch, which draws the same rows.
		if ((pageIndex + 1) * linesPerPage < lines.size()) {
			for (int i = (pageIndex) * linesPerPage; i < (pageIndex + 1) * linesPerPage; i ++) {
				yPos += textSize + lineSpacing;
				canvas.drawText((String)lines.elementAt(i), paddingX, yPos, paint);
			}
		} else {
			for (int i = (pageIndex) * linesPerPage; i < lines.size(); i ++) {
				yPos += textSize + lineSpacing;
				canvas.drawText((String)lines.elementAt(i), paddingX, yPos, paint);
			}
		}

		String pageNumStr = "" + (pageIndex + 1);
		Rect bounds = new Rect();
		paint.getTextBounds(pageNumStr, 0, pageNumStr.length(), bounds);
		// Centers the page number horizontally, using the same paint as the text.
		int pageXPos = (screenWidth - bounds.width()) / 2;
		canvas.drawText(pageNumStr, pageXPos, screenHeight - 25 - bottomMargin, paint);
	}

	/**
	 * Replaces the rows of page pageIndex with pageText, wrapped the same way paginate wraps the
	 * source.
	 */
	public final void replacePageText(String pageText, int pageIndex) {

		long editTextFileLength = 0;
		String editTextFilePath = ScanManager.tempFolder + "/edittext.txt";

		// The edited text is encoded with the platform default charset, and CharsetDetector picks
		// the charset used to decode it back.
		File editTextFile = writeFile(editTextFilePath, pageText);
		if (editTextFile != null) {

			CharsetDetector finder = new CharsetDetector();
			String editTextCharset = finder.detect(editTextFile);

			editTextFileLength = editTextFile.length();
			// Local length of the temporary file, shadowing the source length field.
			int fileLength = (int)editTextFileLength;
			try {
				editFile = new RandomAccessFile(editTextFile, "r");  
				editBuffer = editFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, editTextFileLength);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Vector editLines = new Vector();
			Vector editEnds = new Vector();
			String line = "";
			int start = 0;
			// Same wrap loop as paginate, producing rows and ends for the edited page alone.
			while (start < fileLength) {

				byte[] bytes = readLineBytes(start, fileLength, editBuffer);
				start += bytes.length;

				try {
					line = new String(bytes, editTextCharset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String rtn = ""; 
				if (line.indexOf("\r\n") != -1) {
					line = line.replaceAll("\r\n", "");
					rtn = "\r\n"; 
				} else if (pageText.indexOf("\n") != -1) {
					line = line.replaceAll("\n", "");
					rtn = "\n"; 
				}

				if (line.length() == 0) {
					editLines.add(line); 
					editEnds.add(rtn);
				}

				while (line.length() > 0) {

					int len = paint.breakText(line, true, textWidth, null);
					editLines.add(line.substring(0, len));
					line = line.substring(len);
					editEnds.add(line.length() > 0 ? "" : rtn);
				}
				if (line.length() != 0) {
					try {
						start -= (line + rtn).getBytes(editTextCharset).length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// The page's last row keeps what followed it in the file.
			if (editEnds.size() > 0) {
				// Must run before the removals below; e.g. page 1, 20 per page, 45 rows gives old
				// index min(40, 45) - 1 = 39.
				editEnds.set(editEnds.size() - 1, lineEnds.elementAt(Math.min((pageIndex + 1) * linesPerPage, lines.size()) - 1));
			}
			// A full page loses its linesPerPage rows, the last page loses everything from its
			// start to the end.
			if ((pageIndex + 1) * linesPerPage < lines.size()) {
				// Removing from the highest index down keeps the lower indices valid.
				for (int i = (pageIndex + 1) * linesPerPage - 1; i >= linesPerPage * pageIndex; i --) {
					lines.remove(i);
					lineEnds.remove(i);
				}
			} else {
				for (int i = lines.size() - 1; i >= linesPerPage * pageIndex; i --) {
					lines.remove(i);
					lineEnds.remove(i);
				}
			}
			// The edited page may hold more or fewer rows than linesPerPage, which shifts later
			// page boundaries.
			lines.addAll(pageIndex * linesPerPage, editLines);
			lineEnds.addAll(pageIndex * linesPerPage, editEnds);

			try {
				// Releases the temporary mapping and file, then deletes the temporary file.
				editBuffer.clear();
				editFile.getChannel();
				editFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (editTextFile.exists()) {
				editTextFile.delete();
			}
		}
	}

	public final boolean saveToFile(String fileName) {

		// Builds the whole text in memory before writing.
		StringBuffer allText = new StringBuffer();
		// Each row is followed by the line break it had in the file, so wrapped lines join again.
		for (int i = 0; i < lines.size(); i ++) {
			allText.append((String)lines.elementAt(i) + (String)lineEnds.elementAt(i));
		}

		File file = writeFile(fileName, allText.toString());
		if (file != null) {
			// Success means only that writeFile returned a file.
			return true;
		} else {
			return false;
		}
	}

	public final boolean isFinished() {
		// Also true before paginate sets loading, right after construction.
		return !loading;
	}

	public final void close() {

		// Cleared first so paginate's loop stops and LoadThread skips the finish message.
		loading = false;
		try {
			mappedBuffer.clear();
			readFile.getChannel().close();
			readFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
