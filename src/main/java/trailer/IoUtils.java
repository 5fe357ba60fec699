/*
 * Stream and file helpers: quiet closing through FileTrailer, reading a stream to its end into
 * memory, usable space and making directories.
 */
package trailer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

	public static void closeQuietly(Closeable c) {
		FileTrailer.closeQuietly(c);
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	public static long availableBytes(File root) {
		return root.getUsableSpace();
	}

	public static boolean ensureDirectory(File dir) {
		// True when the directory already exists or could be made, parent directories included.
		return dir.isDirectory() || dir.mkdirs();
	}
}
