/*
 * Runs one HTTP download for a DownloadRequest, resuming into its target file or collecting the
 * body in memory, and reports through a DownloadListener. run() retries performDownload, which
 * prepares the file, connects and routes the response by status code. Internal result 1 means
 * continue, 7 means retry and 10 means already finished; other values become DownloadException
 * statuses. Retry and redirect counts, the last ETag and Content-Length live in the inherited
 * store across attempts, and the inherited bytesSoFar offset links file preparation to copying.
 * cancel() and isStopped() share the request's priority as a stop flag.
 */
package trailer;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class DownloadTask extends DownloadBase implements DownloadWorker {

	/**
	 * Callbacks run on whatever thread calls run().
	 */
	public final DownloadListener listener;

	public DownloadTask(Context context, DownloadRequest request, DownloadListener listener) {
		super(context, request);
		this.listener = listener;
	}

	/**
	 * Reads the flag under the request's monitor, the same lock cancel() takes, so a cancel from
	 * another thread is seen between chunks.
	 */
	private boolean isStopped() {
		synchronized (request) {
			return request.priority == DownloadRequest.PRIORITY_OFF;
		}
	}

	/**
	 * Returns false, logging in verbose mode, unless external storage reports MEDIA_MOUNTED.
	 */
	private boolean isStorageMounted() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {			
			if (Config.verbose)
				Logger.debug("no external storage");
			return false;
		}
		return true;
	}

	/**
	 * Marks the request stopped: performDownload checks this before connecting and copyStream
	 * after each chunk. transferBody also calls this on success, so a finished request stays
	 * stopped and a later run() ends at once with 600.
	 */
	@Override
	public void cancel() {
		synchronized (request) {
			request.priority = DownloadRequest.PRIORITY_OFF;
		}
	}

	/**
	 * Resets the retry count under "nf" to 0, then loops: a RetryException sleeps and tries again,
	 * while success or a DownloadException ends the loop.
	 */
	@Override
	public void run() {
		store.putInt("nf", 0);
		while (true) {
			try {
				performDownload(request, listener);
				break;
			} catch (RetryException ex) {
				int curRetryTime = store.getInt("nf", 3);//连接因网络等问题造成中断重试的次数
				// Counts 0, 1 and 2 allow a retry, so at most three retries follow the first
				// attempt; the default of 3 means a missing count allows none.
				if (curRetryTime < 3) {
					int delay = ex.getRetryDelay();
					store.putInt("nf", curRetryTime + 1);

					if (Config.debug) Logger.error("Retry Download " + curRetryTime + " times", ex);

					// An interrupt only cuts the delay short; the loop still retries.
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
				} else {
					// Out of retries, so the request is stopped and completion is reported with no
					// content.
					request.status = 497;
					cancel();

					listener.onComplete(context, request, null);
					break;
				}
			} catch (DownloadException e) {
				if (Config.debug)
					Logger.error("Download Failed " + e.getReason(), e);

				// The listener sees the exception's status; for example a file already holding
				// totalBytes bytes arrives here as 200 and is reported through onComplete with
				// null content.
				request.status = e.getStatus();
				// Status 492 deletes the partial file so a later run does not resume from it.
				if (e.getStatus() == 492) {
					if (null != request.targetFile) {
						request.targetFile.delete();
					}
				}
				cancel();

				listener.onComplete(context, request, null);
				break;
			}
		}
	}

	/**
	 * 执行下载任务
	 * 
	 * @param request
	 *            下载请求
	 * @param listener
	 *            下载任务监听器
	 * @throws DownloadException
	 * @throws RetryException
	 */
	private void performDownload(DownloadRequest request, DownloadListener listener) throws DownloadException, RetryException {
		// A request cancelled before this attempt fails with 600 instead of retrying.
		if (isStopped()) {
			this.request.status = 600;
			throw new DownloadException(this.request.status, " task stop");
		}

		if (Config.debug)
			Logger.debug("start download " + request.toString());

		if (!NetworkCheck.isNetworkAllowed()) {
			throw new DownloadException(195, "no allow network");
		}

		// 1 表示继续下载，7 表示需要重试，其他值为错误码
		int result = prepareTargetFile(request);
		// The file on disk already matches totalBytes, so no connection is made.
		if (result == 10) {
			throw new DownloadException(200, "Download already finished");
		}

		if (result == 1) {

			HttpURLConnection conn = null;
			// An IOException while connecting or handling the response becomes a retry; any other
			// throwable, such as an IllegalArgumentException from getFileRoot, ends with 491.
			try {
				conn = openConnection(context, request, false);
				conn.connect();

				result = handleResponse(conn, request, listener);
			} catch (IOException e) {
				if (Config.debug) {
					Logger.error("HttpURLConnection connect failed", e);
				}
				throw new RetryException();
			} catch (Throwable th) {
				if (Config.debug) {
					Logger.error("HttpURLConnection connect failed", th);
				}
				result = 491;
			} finally {
				// The connection is closed on every path, including a thrown retry.
				if (null != conn)
					conn.disconnect();
			}
		}

		// Only 1 returns normally, and transferBody has then already reported completion.
		if (result != 1) {
			if (result == 7) {
				throw new RetryException();
			}
			throw new DownloadException(result, "target file error");
		}
	}

	/**
	 * Validates headers, opens the sink, copies the possibly compressed body and, on success, sets
	 * status 200, stops the request, reports completion and clears store entries prefixed by the
	 * URL's MD5. Returns the copy result or an earlier error code.
	 */
	private int transferBody(HttpURLConnection conn, DownloadRequest request, DownloadListener listener) {
		int result = readResponseHeaders(conn, request);
		if (result != 1) {
			return result;
		}

		// Both header collections must be present before they are passed on.
		if (null != request.headerKeys && null != request.headerValues) {
			applyHeaders(conn, request.headerKeys, request.headerValues);
		}

		if (isStopped()) {
			return 600;
		}

		// bytesSoFar here is the resume offset prepareTargetFile found on disk, or 0.
		listener.onStart(context, request, bytesSoFar);
		OutputStream fileOutput = null;
		try {
			if (null != request.targetFile) {
				try {
					// Append mode makes new bytes follow the part already in the file.
					fileOutput = new FileOutputStream(request.targetFile, true);
				} catch (FileNotFoundException e) {
					if (Config.verbose)
						e.printStackTrace();
					return 492;
				}
			} else {
				fileOutput = new ByteArrayOutputStream();
			}

            /**
             * http响应头Content-Encoding的值是gzip或deflate的，代表对方服务器发送的是压缩数据，需要我们解压，保存数据
             */
			InputStream inputStream = null;
			final String encoding = conn.getContentEncoding();
			try {
				inputStream = conn.getInputStream();
				if (null == inputStream)
					return 7;

				// contains() lets a value such as "x-gzip" select gzip; gzip is checked before
				// deflate.
				if (null != encoding && encoding.contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				} else if (null != encoding && encoding.contains("deflate")) {
					inputStream = new InflaterInputStream(inputStream);
				}
				result = copyStream(request, listener, inputStream, fileOutput);
			} catch (IOException e) {
				// A read or decompression failure is treated as retryable.
				result = 7;
			} finally {
				IoUtils.closeQuietly(inputStream);
			}
		} finally {
			// This close runs before toByteArray below; closing a ByteArrayOutputStream has no
			// effect, so its bytes stay readable.
			IoUtils.closeQuietly(fileOutput);
		}

		if (result == 1) {
			request.status = 200;
			cancel();

			if (null != request.targetFile) {
				listener.onComplete(context, request, null);
			} else {
				listener.onComplete(context, request, ((ByteArrayOutputStream) fileOutput).toByteArray());
			}

			store.removeByPrefix(Digests.md5Str(request.url));
		}

		return result;
	}

	/**
	 * Records Last-Modified under "tln", then dispatches: 200 and 206 copy the body; 503 and
	 * redirects lead to a retry; 416, or 412 when an ETag was stored, discard the file and retry;
	 * any other code gives 9.
	 */
	private int handleResponse(HttpURLConnection httpConn, DownloadRequest request, DownloadListener listener) throws IOException {
		final int statusCode = httpConn.getResponseCode();

		if (Config.debug)
			Logger.debug("received response for " + httpConn.getURL() + " statusCode=" + statusCode + " retryTime=" + store.getInt("nf", 3));

		store.putLong("tln", httpConn.getLastModified());

		if (statusCode == 200 || statusCode == 206) {
			return transferBody(httpConn, request, listener);
		}
		if (statusCode == 503) {
			return handleServiceUnavailable(httpConn);
		}
		if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
			return handleRedirect(httpConn, request);
		}
		// A 412 with no stored ETag falls through to handleUnexpectedCode.
		if (statusCode == 416 || (statusCode == 412 && !TextUtils.isEmpty(store.getString("het")))) {
			return discardOutdatedFile(request);
		}

		return handleUnexpectedCode(statusCode);
	}

	/**
	 * 跳转，重试连接
	 */
	private int handleRedirect(HttpURLConnection httpConn, DownloadRequest request) {
		// Redirects are followed only while the stored "rc" count is below 5; a missing count
		// reads as 5 and gives 8 at once.
		int redirectCount = store.getInt("rc", 5);
		if (redirectCount >= 5) {
			return 8;
		}

		String location = httpConn.getHeaderField("Location");
		if (location == null) {
			// A redirect without Location is simply retried.
			return 7;
		}

		if (Config.verbose)
			Logger.debug("Location :" + location);

		try {
			// Location is resolved against the request's original url, so a relative path keeps
			// that URL's scheme and host.
			URI baseUri = new URI(this.request.url);
			URI newUri = baseUri.resolve(new URI(location));
			request.redirectUrl = newUri.toString();
		} catch (URISyntaxException ex) {
			if (Config.verbose) {
				Logger.error("Couldn't resolve redirect URI " + location + " for " + this.request.url);
			}
			request.redirectUrl = null;
			return 9;
		}

		// The incremented count is stored, and 7 makes run() retry with redirectUrl left on the
		// request.
		store.putInt("rc", ++redirectCount);
		return 7;
	}

	/**
	 * Any status not handled above ends the download with 9.
	 */
	private int handleUnexpectedCode(int statusCode) {
		if (Config.debug)
			Logger.debug("Download failed for other responses:" + statusCode);

		return 9;
	}

	/**
	 * 503 is retried after the RetryException delay; no response header is read here.
	 */
	private int handleServiceUnavailable(HttpURLConnection httpConn) {
		if (Config.debug)
			Logger.debug("Got HTTP response code 503");

		return 7;
	}

	/**
	 * Returns the download cache directory or the external storage directory whose path prefixes
	 * the given path; a path under neither throws IllegalArgumentException.
	 */
	private File getFileRoot(String path){
		File root = Environment.getDownloadCacheDirectory();
		if (path.startsWith(root.getPath())) {
			return root;
		}
		root = Environment.getExternalStorageDirectory();
		if (path.startsWith(root.getPath())) {
			return root;
		}
		throw new IllegalArgumentException(("Cannot determine filesystem root for " + path));
	}
	/**
	 * 把应答的数据写入输出流
	 */
	private int copyStream(DownloadRequest request, DownloadListener listener, InputStream inputStream, OutputStream out) {
		// Reads 4 KiB at a time, advancing bytesSoFar (total, including the resume offset) and
		// bytesReadThisTime (this connection only).
		final byte[] buffer = new byte[1024 * 4];
		long bytesReadThisTime = 0;

		do {
			// Checked before each read, so an overshoot is caught on the next pass; for example
			// totalBytes 5000 and bytesSoFar 5096 gives 492. In-memory downloads skip this check.
			if (request.totalBytes > 0 && bytesSoFar > request.totalBytes && null != request.targetFile) {
				if (Config.verbose) {
					Logger.debug("File size exceeds");
				}
				return 492;
			}

			int len = 0;
			try {
				len = inputStream.read(buffer);
			} catch (IOException e) {
				return 7;
			}

			// At end of stream the byte counts are verified, and the final progress report passes
			// totalBytes.
			if (len == -1) {
				if (!isEndOfStream(request, bytesReadThisTime)) {
					return 492;
				}

				listener.onProgress(context, request, this.request.totalBytes);
				return 1;
			}

			bytesSoFar += len;
			bytesReadThisTime += len;

			try {
				out.write(buffer, 0, len);
				out.flush();
			} catch (IOException e) {
				// A failed write to a file gives 492 when its filesystem has fewer free bytes than
				// this chunk, otherwise a retry.
				File targetFile = this.request.targetFile;
				if (targetFile != null) {
					if (IoUtils.availableBytes(getFileRoot(targetFile.getAbsolutePath())) < len) {
						return 492;
					}
				}
				return 7;
			}
			listener.onProgress(context, request, bytesSoFar);
		} while (!isStopped());

		// Reached only when a cancel is seen after a chunk.
		return 600;
	}

	/**
	 * Returns true for in-memory downloads; for files both checks must hold. Example: resumed at
	 * 3000 of 5000 with Content-Length 2000, reading 2000 gives bytesSoFar 5000 and a match, while
	 * reading 1500 fails both.
	 */
	private boolean isEndOfStream(DownloadRequest request, long bytesRead) {
		final String headerContentLength = store.getString("hcl");

		// An empty stored Content-Length skips the first check.
		boolean lengthMismatched = (!TextUtils.isEmpty(headerContentLength) && (bytesRead != Integer.parseInt(headerContentLength)));
		lengthMismatched = (lengthMismatched || ((request.totalBytes > 0) && (request.totalBytes != bytesSoFar)));

		if (Config.verbose)
			Logger.debug("handle end of stream, excepted size:" + headerContentLength + ", byte transferred this time:" + bytesRead + ", totalBytes:" + request.totalBytes + ", bytesSoFar:" + bytesSoFar + ", matches:" + !lengthMismatched);

		return !lengthMismatched || (null == request.targetFile);
	}

	/**
	 * Deletes the target file and clears the stored ETag, then asks for a retry, which
	 * prepareTargetFile begins from byte 0.
	 */
	private int discardOutdatedFile(DownloadRequest request) {
		if (null != request.targetFile) {
			boolean removed = request.targetFile.delete();
			if (Config.verbose) {
				Logger.debug("Obsoleted file deleted, start a new file, removed:" + removed);
			}
		}

		store.putString("het", "");
		return 7;
	}

	/**
	 * 读取应答头，检查ETag并记录内容长度
	 */
	private int readResponseHeaders(HttpURLConnection conn, DownloadRequest request) {
		if (Config.debug)
			Logger.debug("readResponseHeaders");

		String disposition = (conn.getHeaderField("Content-Disposition") == null) ? "" : conn.getHeaderField("Content-Disposition");
		String location = (conn.getHeaderField("Content-Location") == null) ? "" : conn.getHeaderField("Content-Location");

		// A changed ETag returns here with checkEtag's result before Content-Length is recorded.
		final int status = checkEtag(request, (conn.getHeaderField("ETag") == null) ? "" : conn.getHeaderField("ETag"));
		if (status != 1) {
			return status;
		}

		final String transferEncoding = conn.getHeaderField("Transfer-Encoding");
		// Content-Length is recorded only without Transfer-Encoding, and an absent header is
		// stored as empty.
		if (transferEncoding == null) {
			final String headerField = conn.getHeaderField("Content-Length");
			store.putString("hcl", (headerField == null) ? "" : headerField);
		} else {
			if (Config.verbose)
				Logger.debug("ignoring content-length because of xfer-encoding");
		}

		if (Config.verbose) {
			Logger.debug("Content-Disposition: " + disposition);
			Logger.debug("Content-Length: " + store.getString("hcl"));
			Logger.debug("Content-Location: " + location);
			Logger.debug("Target File: " + request.targetFile);
			Logger.debug("ETag: " + store.getString("het"));
			Logger.debug("Transfer-Encoding: " + transferEncoding);
		}

		// Size must come from Content-Length or chunked encoding; with neither the download fails
		// with 492.
		final boolean noSizeInfo = TextUtils.isEmpty(store.getString("hcl")) && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));
		if (noSizeInfo) {
			return 492;
		}

		return 1;
	}

	/**
	 * Always stores the new ETag, even an empty one. Returns 1 when either tag is empty or both
	 * match; otherwise, for example stored "a1" and received "b2", the partial file is deleted and
	 * 7 restarts the download.
	 */
	private int checkEtag(DownloadRequest request, String header) {
		String etag = store.getString("het");
		store.putString("het", header);
		if (TextUtils.isEmpty(header) || TextUtils.isEmpty(etag) || etag.equals(header)) {
			return 1;
		}

		if (Config.debug) {
			Logger.debug("header=" + header);
		}
		if (Config.verbose) {
			Logger.debug("Service resouce has changed, download cannot be resumed");
		}
		if (null != request.targetFile) {
			request.targetFile.delete();
		}

		return 7;
	}

	/**
	 * 根据本地文件的大小是不是远程的数据大小，来判断是否要重传
	 */
	private int prepareTargetFile(DownloadRequest request) {
		// Each attempt resumes only from bytes on disk now; a deleted file or a body kept in memory
		// starts again at byte 0.
		bytesSoFar = 0;
		// In-memory downloads need no size, space or file checks.
		if (null == request.targetFile) {
			return 1;
		}

		// File downloads need totalBytes known in advance; 0 or less fails with 492.
		if (request.totalBytes <= 0) {
			return 492;
		}

		if (!hasEnoughSpace(request.targetFile.getAbsolutePath())) {
			return 492;
		}

		if (request.targetFile.exists()) {
			long downloadedLen = request.targetFile.length();

			// An empty leftover file is removed and the download starts fresh.
			if (downloadedLen == 0) {
				if (Config.verbose) {
					Logger.debug("Obsoleted file deleted");
				}
				request.targetFile.delete();
			} else {
				if (Config.verbose) {
					Logger.debug("Download resumed from:" + downloadedLen);
				}
				// Example: totalBytes 5000 with 5000 on disk returns 10, while 3000 on disk
				// resumes with bytesSoFar 3000.
				if (downloadedLen == this.request.totalBytes) {
					return 10;
				}
				bytesSoFar = downloadedLen;
			}

		} else {
			File parent = request.targetFile.getParentFile();
			// A new file needs its parent directories, and failing to create them gives 492.
			if (parent != null && !IoUtils.ensureDirectory(parent)) {
				return 492;
			}
		}

		return 1;
	}
}
