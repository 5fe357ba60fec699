/*
 * Appends text to a named file under a fixed external storage directory, doing nothing when
 * storage is not mounted and starting the file over once it passes 20 MiB.
 */
package trailer;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardWriter {
	public static final String baseDir = "/sdcard/crif/";
	public static final long maxFileSize = 20 * 1024 * 1024;
	
	public static final String statTag = "stat.WriteSDCard";
	
	public static void writeFile(final String file, final String content) {
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!sdCardExist) {
			return;
		}
		
		FileOutputStream streamWriter = null;
		try {
			File dir = new File(baseDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			
			File target = new File(baseDir + file);
			if (!target.exists()) {
				target.createNewFile();
			}
			else {
				// The size check runs before writing, so a file can pass the limit by one write
				// before it is recreated.
				if (target.length() > maxFileSize) {
					target.delete();
					target.createNewFile();
				}
			}
			
			// Append mode keeps earlier content, and write failures are ignored.
			streamWriter = new FileOutputStream(target,true);
			
			streamWriter.write(content.getBytes());
			streamWriter.close();
		} catch (IOException e) {
			// 写入失败时忽略
		}
		finally {
			if (streamWriter != null) {
				try {
					streamWriter.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
}
