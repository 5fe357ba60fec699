/*
 * Carries one download's URL, optional target file and request headers, plus the status, size,
 * redirect and ETag fields filled in while it runs.
 */
package trailer;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadRequest {
	public int status;
	public String url;

	public String redirectUrl;
	public int resultCode;
	public long totalBytes;

	/**
	 * DownloadTask.cancel() sets this to PRIORITY_OFF, and the task treats that value as a stop
	 * signal.
	 */
	public int priority = PRIORITY_NORMAL;
	public boolean allowResume = true;
	/**
	 * Null means the body is collected in memory and handed to onComplete.
	 */
	public File targetFile;

	public List<String> headerKeys;
	public Map<String, List<String>> headerValues;

	public Map<String, String> extras;
	public String etag;

	public static final int PRIORITY_OFF = 2;

	public static final int PRIORITY_NORMAL = 1;

	public DownloadRequest(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		if (Config.verbose) {
			return ("Status=" + status + "\nmUrl=" + url);
		}
		return super.toString();
	}

	public DownloadRequest(String url, String filePath) {
		this.url = url;
		this.targetFile = new File(filePath);
	}
}
