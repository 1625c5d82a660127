/*
 * Keeps a hash of the lock pattern in gesture.key inside the app's files directory. The static
 * fields are shared by all instances. Only the first construction sets them: it records whether
 * the key file is non-empty and starts an observer on the directory that keeps that flag current.
 * A pattern is encoded as one byte per cell, row * 3 + column, then hashed with SHA-1. savePattern
 * writes that hash and checkPattern compares a new pattern against it. The static methods other
 * than isPatternSet read keyFile, so an instance must be built first.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.weldator.iosapp.kulauncher.hiddenapps.LockPatternView.PatternCell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GesturePasswordStore {
	/**
	 * True while the key file is non-empty. It is atomic because the observer updates it from its
	 * own event thread.
	 */
	private static final AtomicBoolean keyExists = new AtomicBoolean(false);
	private static File keyFile;
	private static FileObserver keyObserver;

	public GesturePasswordStore(Context context) {
		// Later constructions find keyFile already set and reuse the existing file and observer.
		if (keyFile == null) {
			String parentPath = context.getFilesDir().getAbsolutePath();
			keyFile = new File(parentPath, "gesture.key");
			boolean length = keyFile.length() > 0 ? true : false;
			keyExists.set(length);
			FileObserver observer = new KeyFileObserver(parentPath);
			// Kept in a static field so the observer stays referenced after the constructor
			// returns.
			keyObserver = observer;
			keyObserver.startWatching();
		}
	}

	public static boolean isPatternSet() {
		return keyExists.get();
	}

	/**
	 * Each byte is one cell number: 7 gives row 7 / 3 = 2 and column 7 % 3 = 1.
	 */
	public static List<PatternCell> stringToPattern(String string) {
		List<LockPatternView.PatternCell> cells = new ArrayList<LockPatternView.PatternCell>();
		byte[] bytes = string.getBytes();
		int index = 0;

		while (index < bytes.length) {
			byte Indexstr = bytes[index];
			cells.add(PatternCell.of(Indexstr / 3, Indexstr % 3));
			++index;
		}
		return cells;
	}

	/**
	 * A null pattern gives an empty string. Otherwise cell row 1, column 2 becomes byte 5, and
	 * stringToPattern turns it back into (1, 2).
	 */
	public static String patternToString(List<PatternCell> pattern) {
		String string = "";
		if (pattern == null) {
			return string;
		} else {
			int len = pattern.size();
			byte[] bar = new byte[len];
			int n = 0;
			while (n < len) {
				PatternCell cell = pattern.get(n);
				bar[n] = (byte) ((cell.row * 3) + cell.column);
				++n;
			}
			return new String(bar);
		}
	}

	/**
	 * A null pattern truncates the file to zero length, which makes isPatternSet false. Otherwise
	 * the hash is written from offset 0. The "rwd" mode writes file content through to storage
	 * synchronously.
	 */
	public static void savePattern(List<PatternCell> pattern) {
		byte[] hash = hashPattern(pattern);
		try {
			RandomAccessFile raf = new RandomAccessFile(keyFile, "rwd");
			if (pattern == null) {
				raf.setLength(0);
			} else {
				raf.write(hash, 0, hash.length);
			}
			raf.close();
			// Known at once: the key file observer may report a close after write late, or, on a
			// host that watches files without close events, never.
			keyExists.set(pattern != null);
		} catch (FileNotFoundException fnfe) {
			Log.e("GesturePasswordStore", new StringBuilder("Unable to save lock pattern to ").append(
					GesturePasswordStore.keyFile).toString(), fnfe);
		} catch (IOException ioe) {
			Log.e("GesturePasswordStore", new StringBuilder("Unable to save lock pattern to ").append(
					GesturePasswordStore.keyFile).toString(), ioe);
		}
	}

	/**
	 * Uses the same cell encoding as patternToString, then hashes it with SHA-1. If SHA-1 is
	 * missing, the raw encoded bytes are returned unhashed; null in gives null out.
	 */
	private static byte[] hashPattern(List<PatternCell> pattern) {
		byte[] newhash;
		byte[] hash = null;
		if (pattern == null) {
			return hash;
		}
		int patterLenght = pattern.size();
		hash = new byte[patterLenght];
		for (int n = 0; n < patterLenght; n++) {
			PatternCell cell = pattern.get(n);
			hash[n] = (byte) ((cell.row * 3) + cell.column);
		}
		try {
			newhash = MessageDigest.getInstance("SHA-1").digest(hash);
		} catch (NoSuchAlgorithmException ec) {
			newhash = hash;
		}
		return newhash;
	}

	/**
	 * Reads the whole stored hash and compares it byte for byte with the hash of the given
	 * pattern. An empty key file counts as a match, since no pattern is stored.
	 */
	public static boolean checkPattern(List<PatternCell> pattern) {
		try {
			RandomAccessFile kf = new RandomAccessFile(keyFile, "r");
			byte[] stored = new byte[(int) kf.length()];
			int read = kf.read(stored, 0, stored.length);
			kf.close();
			if (read > 0) {
				byte[] expected = hashPattern(pattern);
				return Arrays.equals(stored, expected);
			} else {
				return true;
			}
		} catch (FileNotFoundException FNFEx) {
			return true;
		} catch (IOException IOEx) {
			return true;
		}
	}

	private static final class KeyFileObserver extends FileObserver {
		public KeyFileObserver(String string) {
			// The mask picks which events in the files directory reach onEvent.
			super(string, 0x388 /* 904 */);
		}

		public final void onEvent(int event, String path) {
			// The path is the file name relative to the watched directory, so only events on
			// gesture.key update the flag.
			if ("gesture.key".equals(path)) {
				keyExists.set(keyFile.length() > 0);
			}
		}
	}
}
