package hz.dodo;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * UTF-8 text files. The ...Public/...Private(ctx, name, ..) forms work on getFilesDir()/name; the
 * others take an absolute path. Failures are logged, never thrown.
 */
public class FileUtil {
	/** the file if it exists, else null */
	public static File isExists(String absPath) {
		File f = new File(absPath);
		return f.exists() ? f : null;
	}

	/** 0 for a missing file */
	public static long fileLastModify(String absPath) {
		// File.lastModified gives 0 for a missing file.
		return new File(absPath).lastModified();
	}

	/** Deletes a file or a whole folder; null or missing is fine. */
	public static boolean delete(File f) {
		if (f == null)
			return false;
		// listFiles is null for a plain or missing file, which ends the recursion. Children go
		// first because a folder must be empty before it can be deleted.
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		// The result covers only f itself; failures among the children are not reported.
		return f.delete();
	}

	/** null if missing or unreadable, "" if empty */
	public String read(String absPath) {
		try {
			// The whole file is read into memory at once.
			return new String(Files.readAllBytes(new File(absPath).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public String readPrivate(Context ctx, String name) {
		return read(new File(ctx.getFilesDir(), name).getPath());
	}

	/** 0 on success */
	public int write(String content, String absPath) {
		return write(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), -1, absPath, false);
	}

	/** Copies size bytes (-1: all) of is to the file; is stays open. 0 on success. */
	public int write(InputStream is, int size, String absPath) {
		return write(is, size, absPath, false);
	}

	public void writePublic(Context ctx, String name, String content) {
		write(content, new File(ctx.getFilesDir(), name).getPath());
	}

	public void writePrivate(Context ctx, String name, String content) {
		write(content, new File(ctx.getFilesDir(), name).getPath());
	}

	public void writeAppend(String content, String absPath) {
		write(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), -1, absPath, true);
	}

	public void writeAppendPrivate(Context ctx, String name, String content) {
		writeAppend(content, new File(ctx.getFilesDir(), name).getPath());
	}

	int write(InputStream is, int size, String absPath, boolean append) {
		File f = new File(absPath);
		try {
			// Missing parent folders are created. A path without a parent folder fails here and
			// returns -1.
			f.getParentFile().mkdirs();
			// Without append the file is truncated first, so a copy that fails midway leaves it
			// partial.
			try (OutputStream os = new FileOutputStream(f, append)) {
				byte[] buf = new byte[8192];
				// left caps the copy at size bytes; -1 copies to the end of the stream. Example:
				// size 10000 reads 8192, then 1808.
				int left = size < 0 ? Integer.MAX_VALUE : size;
				// A stream shorter than size ends the copy without error.
				for (int n; left > 0 && (n = is.read(buf, 0, Math.min(left, buf.length))) != -1; left -= n)
					os.write(buf, 0, n);
			}
			return 0;
		} catch (Exception e) {
			Logger.e("write " + absPath + " " + e);
			return -1;
		}
	}
}
