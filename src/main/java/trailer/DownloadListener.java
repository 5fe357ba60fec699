/*
 * Callbacks reporting a download's start offset, progress in bytes, and final content, which is
 * null for file downloads.
 */
package trailer;

import android.content.Context;

public interface DownloadListener{
	void onStart(Context context, DownloadRequest request, long bytesSoFar);
	void onComplete(Context context, DownloadRequest request, byte[] content);
	void onProgress(Context context, DownloadRequest request, long progress);
}
