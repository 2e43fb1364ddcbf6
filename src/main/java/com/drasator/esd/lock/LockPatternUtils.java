/*
 * Keeps the pattern file, its existence flag and its observer in static fields, so every instance
 * reads and writes the same gesture.key; the constructor points them at the current context's
 * files directory. Saving writes the hash of patternToString's digit string, checking recomputes
 * that hash from the drawn cells and compares the bytes, and clearing deletes or truncates the
 * file. The flag is refreshed by the observer and by each save, clear and existence check.
 */
package com.drasator.esd.lock;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手势密码的保存、校验和清除。
 * 图案保存在应用 files 目录下的 gesture.key 中，内容是图案字符串的 SHA-1（十六进制）。
 */
public class LockPatternUtils {

	private static final String TAG = "LockPatternUtils";

	private static final String PATTERN_FILE_NAME = "gesture.key";

	/**
	 * 手势密码文件，手机内部 files 目录
	 */
	static File patternFile;

	/**
	 * 手势密码是否存在
	 */
	static final AtomicBoolean patternExists = new AtomicBoolean(false);

	/**
	 * 监听手势密码文件变化，更新手势密码是否存在
	 */
	private static FileObserver patternObserver;

	public LockPatternUtils(Context ctx) {
		File dir = ctx.getFilesDir();
		File file = new File(dir, PATTERN_FILE_NAME);
		// Locks on the class because the file, flag and observer are static and shared by every
		// instance.
		synchronized (LockPatternUtils.class) {
			// 目录变化时（例如测试中每次新建的应用）重新指向新的文件
			if (patternFile == null || !patternFile.equals(file)) {
				// The old observer is stopped before it is replaced, so only the current directory
				// is watched.
				if (patternObserver != null) {
					patternObserver.stopWatching();
				}
				patternFile = file;
				// Seeds the flag from the file itself; a missing file reports length 0, so the
				// flag starts false.
				patternExists.set(patternFile.length() > 0);
				patternObserver = new GestureFileObserver(dir.getAbsolutePath(),
						FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
								| FileObserver.CREATE | FileObserver.DELETE);
				patternObserver.startWatching();
			}
		}
	}

	/**
	 * 图案转为字符串：每个点一个数字 row*3+column（'0'..'8'）。
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			// Each cell becomes one digit, row*3+column: the top row from left to right gives
			// "012", and the centre followed by the bottom-right cell gives "48".
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	/**
	 * {@link #patternToString(List)} 的逆操作。
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// Any character outside '0'..'8' throws, so a string can never yield an out-of-range
			// cell; for example "5" maps back to row 1, column 2.
			int index = string.charAt(i) - '0';
			if (index < 0 || index > 8) {
				throw new IllegalArgumentException("bad pattern string: " + string);
			}
			result.add(Cell.of(index / 3, index % 3));
		}
		return result;
	}

	/**
	 * 是否已保存手势密码
	 */
	public boolean savedPatternExists() {
		// 不只依赖文件监听（监听可能没有触发），直接检查文件
		boolean exists = patternFile != null && patternFile.length() > 0;
		// The shared flag is refreshed from the file on every call.
		patternExists.set(exists);
		return exists;
	}

	/**
	 * 校验手势密码
	 *
	 * @return 与保存的手势一致时返回 true；没有保存手势时返回 false
	 */
	public boolean checkPattern(List<Cell> pattern) {
		// An empty pattern, or no file set yet, counts as a mismatch rather than an error.
		if (pattern == null || pattern.isEmpty() || patternFile == null) {
			return false;
		}
		byte[] stored = readFile(patternFile);
		if (stored == null || stored.length == 0) {
			return false;
		}
		// Compares the stored hex text with the candidate's freshly computed hex text;
		// MessageDigest.isEqual also returns false when the lengths differ.
		return MessageDigest.isEqual(stored, patternToHash(pattern));
	}

	/**
	 * 保存手势密码，pattern 为 null 或空时清除
	 */
	public void saveLockPattern(List<Cell> pattern) {
		if (pattern == null || pattern.isEmpty()) {
			clearLock();
			return;
		}
		// Creates the files directory if it is missing, so the FileOutputStream can open.
		File parent = patternFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// append=false truncates the file, so no bytes of a previous pattern remain.
			out = new FileOutputStream(patternFile, false);
			out.write(patternToHash(pattern));
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "Unable to save lock pattern to " + patternFile, e);
		} finally {
			closeQuietly(out);
		}
		// The flag comes from the file's actual length, not from whether the write succeeded.
		patternExists.set(patternFile.length() > 0);
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		// If deleting fails, the file is reopened without append, which truncates it to zero
		// length, so savedPatternExists then reports false.
		if (patternFile != null && patternFile.exists() && !patternFile.delete()) {
			// 删除失败时至少清空内容
			OutputStream out = null;
			try {
				out = new FileOutputStream(patternFile, false);
			} catch (IOException e) {
				Log.e(TAG, "Unable to clear lock pattern " + patternFile, e);
			} finally {
				closeQuietly(out);
			}
		}
		patternExists.set(false);
	}

	/**
	 * 图案的 SHA-1（十六进制文本的字节）
	 */
	private static byte[] patternToHash(List<Cell> pattern) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(patternToString(pattern).getBytes("US-ASCII"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking after the shift removes sign extension: byte 0xA3 (-93) shifted right by
				// 4 is -6, and & 0xF turns that into 10, written as 'a'.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16));
				hex.append(Character.forDigit(b & 0xF, 16));
			}
			// The result is 40 lowercase ASCII hex characters, the form that is stored in the file
			// and compared in checkPattern.
			return hex.toString().getBytes("US-ASCII");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readFile(File file) {
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads in 64-byte chunks until end of stream, so the whole file is returned whatever
			// its length.
			byte[] buffer = new byte[64];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "Unable to read lock pattern " + file, e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Close failures are ignored so they cannot replace the outcome of the read or write.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
