/*
 * Logs to Android logcat under one fixed tag and, for some calls, appends the text to day-named
 * files under external storage. Info and JSON output need setDebug(true), while debug and error
 * output ignore that flag. File output needs init() to set the log directory first; until then
 * each file write logs an error to logcat and returns. writeToFile and writeToFileError share that
 * directory, both date formats and the same append-and-close steps, and differ only in the file
 * prefix.
 */
package net.velrotia.http.logger;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger {

	private static final String TAG = "XMALL";
	private static final int JSON_INDENT = 4;

	/**
	 * Gates i and json. It starts false, so those calls print nothing until setDebug(true).
	 */
	private static boolean isDebug = false;

	private Logger() {
	}

	public static void setDebug(boolean isDebug) {
		Logger.isDebug = isDebug;
	}

	public static void i(String msg) {
		if (msg != null && isDebug) {
			Log.i(TAG, msg);
			writeToFile(TAG, msg);
		}
	}

	public static void i(String format, Object... args) {
		if (format != null && isDebug) {
			Log.i(TAG, createMessage(format, args));
			writeToFile(TAG, format);
		}
	}

	public static void d(String msg) {
		// Not gated by isDebug, so every non-null debug message goes to logcat and, once init()
		// has run, to the daily file.
		if (msg != null) {
			Log.d(TAG, msg);
			writeToFile(TAG, msg);
		}
	}

	public static void d(String format, Object... args) {
		if (format != null) {
			Log.d(TAG, createMessage(format, args));
		}
	}

	public static void e(String msg) {
		if (msg != null) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String format, Object... args) {
		if (format != null) {
			Log.e(TAG, createMessage(format, args));
		}
	}

	public static void json(String json) {
		if (!isDebug) {
			return;
		}
		if (TextUtils.isEmpty(json)) {
			Log.e(TAG, "Empty/Null json content");
			return;
		}
		Log.i(TAG, json);

	}

	private static String createMessage(String format, Object... args) {
		// With no arguments the format is returned untouched, so a message like "50%" is not
		// parsed. With arguments, String.format fills the placeholders and throws on a malformed
		// pattern.
		return (args.length == 0) ? format : String.format(format, args);
	}

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd_HH-mm-ss", Locale.US);
	private static SimpleDateFormat dateFormatD = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	private static String logPath;

	public static void init() {
		// Computed only once. If storage is not mounted at this moment, the placeholder from
		// getSdCardPath stays in the path until init() runs again.
		logPath = getFilePath() + "/Logs";
	}

	public static String getFilePath() {
		return getSdCardPath() + "/velrotia/xmall";
	}

	public static String getSdCardPath() {
		boolean exist = isSdCardExist();
		String sdPath = "不适用";
		if (exist) {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdPath;
	}

	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 将日志追加写入当天的日志文件
	private static void writeToFile(String TAG, String msg) {

		if (logPath == null) {
			e("logPath == null ，未初始化LogToFile");
			return;
		}
		Date nowtime = new Date();
		// One file per calendar day: the file name takes the yyyy-MM-dd stamp, and each line takes
		// the finer yyyy-MM-dd_HH-mm-ss stamp, then the tag and the message.
		String needWriteFile = logPath + "/log_" + dateFormatD.format(new Date()) + ".log";
		String needWriteMessage = dateFormat.format(nowtime) + " " + TAG
				+ " " + msg;
		needWriteMessage += "\n";
		File dirfile = new File(logPath);

		if (!dirfile.exists()) {
			// Its result is not checked, so a failure shows up only as the FileNotFoundException
			// below.
			dirfile.mkdirs();
		}
		FileOutputStream out = null;
		BufferedWriter bfw = null;
		try {
			out = new FileOutputStream(needWriteFile, true);
			bfw = new BufferedWriter(new OutputStreamWriter(out));
			bfw.write(needWriteMessage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bfw != null) {
					bfw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void writeToFileError(String TAG, String msg) {

		if (logPath == null) {
			e("logPath == null ，未初始化LogToFile");
			return;
		}
		// In debug mode these i calls also copy the message and the target path into logcat and
		// the regular daily log.
		i(msg);
		Date nowtime = new Date();
		String needWriteFile = logPath + "/error_"+ dateFormatD.format(new Date()) + ".log";
		String needWriteMessage = dateFormat.format(nowtime) + " " + TAG	+ " " + msg;
		needWriteMessage += "\n";
		i("-----" + needWriteFile);
		File dirfile = new File(logPath);

		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		FileOutputStream out = null;
		BufferedWriter bfw = null;
		try {
			out = new FileOutputStream(needWriteFile, true);
			bfw = new BufferedWriter(new OutputStreamWriter(out));
			bfw.write(needWriteMessage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bfw != null) {
					bfw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
