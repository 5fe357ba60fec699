/*
 * Sends a byte body as an HTTP request and hands the whole decoded response to a DownloadListener.
 * run drives a retry loop around doPost, which opens the connection, writes the body and maps the
 * HTTP status through handleResponse to an internal code: 1 success, 7 retry, 8 too many
 * redirects, 9 failure. Retry counts ("nf"), redirect counts ("rc"), an error flag ("het") and the
 * last-modified time ("tln") live in the inherited store, so they persist across attempts. The
 * listener is called once per run: with the data on success, or with null and request.status set
 * when the task gives up.
 */
package trailer;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class PostTask extends DownloadBase
{
	public final DownloadRequest request;
	public final Context context;
	public final DownloadListener callback;
	public final byte[] body;

	/**
	 * Sets request.totalBytes from the body length, so a null body throws before any field is
	 * assigned.
	 */
	public PostTask(Context context,byte[] body, DownloadRequest req, DownloadListener callback)
	{
		super(context, req);
		this.context = context;
		this.request = req;
		request.totalBytes = body.length;
		this.callback = callback;
		this.body = body;
	}

	private void doPost(DownloadRequest request, byte[] body,DownloadListener callback) throws DownloadException, RetryException
	{
		// Starts at 7 so a result never produced still counts as retryable.
		int responseCode = 7;
		if (Config.debug)
		{
			Logger.debug("start post " + request.url);
		}
		if (!NetworkCheck.isNetworkAllowed())
		{
			throw new DownloadException(195,"no allow network");
		}
		HttpURLConnection connection = null;
		try
		{
			// writeBody's DownloadException is not an IOException, so a write failure escapes as
			// status 9 without a retry.
			connection = openConnection(context, request, true);
			writeBody(connection, body);
			responseCode = handleResponse(connection, request, callback);
			if (responseCode == 7)
			{
				throw new RetryException();
			}
		}
		catch (IOException e)
		{
			if (Config.debug)
			{
				Logger.error("HttpURLConnection connect failed", e);
			}
			// Connection-level IOExceptions are retried, not reported as failures.
			throw new RetryException();
		}
		finally
		{
			// Disconnect runs on every path, including the thrown RetryException.
			if (connection != null)
				connection.disconnect();
		}
		// Only 8 or 9 can reach here, and either becomes the DownloadException status passed on to
		// the listener.
		if (responseCode != 1)
		{
			throw new DownloadException(responseCode,"post error");
		}
	}

	/**
	 * 处理链接请求响应 redirect，readResponse,handleErrorCode
	 * Returns 1 on success, 7 to retry, 8 after too many redirects, 9 on failure.
	 */
	private int handleResponse(HttpURLConnection connection, DownloadRequest request, DownloadListener callback) throws IOException
	{
		int responseCode = connection.getResponseCode();
		if (Config.debug)
		{
			int retryTime = store.getInt("nf", 3);
			Logger.debug("received response for " + connection.getURL() + " statusCode=" + responseCode + " retryTime=" + retryTime);
		}
		// Recorded for every response, whatever its status code.
		store.putLong("tln", connection.getLastModified());
		if (responseCode == 200 || responseCode == 206)
		{
			// 处理返回数据
			return readResponse(connection, request, callback);
		}
		else if (responseCode == 503)
		{
			// 暂时无法处理
			handleUnavailable(connection);
			return 7;
		}
		else if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307)
		{
			// 跳转
			return handleRedirect(connection, request);
		}
		else if (responseCode == 416 || (responseCode == 412 && !TextUtils.isEmpty(store.getString("het"))))
		{
			store.putString("het", "");
			return 7;
		}
		else
		{
			// The 9 returned here is ignored; the method returns 9 below regardless.
			handleErrorCode(responseCode);
		}
		return 9;

	}

	@Override
	public void run()
	{
		// Resetting the counter gives each run a fresh retry budget.
		store.putInt("nf", 0);
		while (true)
		{
			try
			{
				doPost(request, body,callback);
			}
			catch (RetryException e)
			{
				int nf = store.getInt("nf", 3);
				// nf goes 0→1→2→3 on successive failures, so the body is posted at most four times
				// before status 497.
				if (nf < 3)
				{
					int delay = e.getRetryDelay();
					store.putInt("nf", nf + 1);
					if (Config.debug)
					{
						Logger.error("Retry post " + nf + " times", e);
					}
					try
					{
						Thread.sleep(delay);
						continue;
					}
					catch (InterruptedException ie)
					{
						continue;
					}
				}
				// When retries are used up, the listener gets null, as DownloadTask reports 497.
				request.status = 497;
				callback.onComplete(context, request, null);
				break;
			}
			catch (DownloadException e)
			{
				if (Config.debug)
				{
					Logger.error("post Failed " + e.getReason(), e);
				}
				request.status = e.getStatus();
				callback.onComplete(context, request, null);
				break;
			}
			// Reached only after doPost returns normally, i.e. success already delivered to the
			// listener.
			break;
		}
	}

	/**
	 * 写入请求实体
	 */
	private void writeBody(HttpURLConnection connection, byte[] body) throws IOException, DownloadException
	{
		DataOutputStream output = null;
		try
		{
			output = new DataOutputStream(connection.getOutputStream());
			output.write(body);
			output.flush();
		}
		catch (Throwable e)
		{
			if (Config.debug)
			{
				Logger.error("HttpURLConnection sendPost failed", e);
			}
			throw new DownloadException(9,"sendPost error");
		}
		finally
		{
			IoUtils.closeQuietly(output);
		}
	}

	/**
	 * 拷贝输入流
	 */
	private int copyStream(DownloadRequest request, DownloadListener callback, InputStream input, OutputStream output)
	{
		byte[] buffer = new byte[4096];
		try
		{
			int count = 0;
			while (true)
			{
				count = input.read(buffer);
				if (count == -1)
				{
					return 1;
				}
				output.write(buffer, 0, count);
				output.flush();
			}
		}
		catch (IOException e)
		{
			return 7;
		}
	}

	/**
	 * 数据处理
	 */
	private int readResponse(HttpURLConnection connection, DownloadRequest request, DownloadListener callback)
	{
		List<String> headKeys = request.headerKeys;
		Map<String, List<String>> headValues = request.headerValues;
		// Headers are applied only when both the key list and the value map are present.
		if (headKeys != null && headValues != null)
		{
			applyHeaders(connection, headKeys, headValues);
		}
		String encoding = connection.getContentEncoding();
		int result = 7;
		byte[] data = null;
		InputStream input = null;
		try
		{
			input = connection.getInputStream();
			if (input != null)
			{
				// Chosen by substring of Content-Encoding, so "x-gzip" also selects the gzip
				// decoder.
				if (encoding != null && encoding.contains("gzip"))
				{
					input = new GZIPInputStream(input);
				}
				else if (encoding != null && encoding.contains("deflate"))
				{
					input = new InflaterInputStream(input);
				}
				// The whole decoded body is buffered in memory before the listener sees it.
				data = IoUtils.readBytes(input);
				result = 1;
			}
		}
		catch (IOException e)
		{
			// result stays 7, the post is retried
		}
		finally
		{
			IoUtils.closeQuietly(input);
		}
		// A null input stream also leaves result at 7, so the post is retried.
		if (result == 1)
		{
			request.status = 200;
			callback.onComplete(context, request, data);
			// Store entries keyed by the URL's MD5 are dropped only after the listener has
			// returned.
			store.removeByPrefix(Digests.md5Str(request.url));
		}
		return result;

	}

	/**
	 * 处理跳转
	 */
	private int handleRedirect(HttpURLConnection connection, DownloadRequest request)
	{
		// With no "rc" entry stored, the default 5 already meets the limit, so the result is 8
		// before Location is read.
		int redirectionCount = store.getInt("rc", 5);
		if (redirectionCount >= 5)
		{
			return 8;
		}
		// A redirect without Location is treated as retryable.
		String location = connection.getHeaderField("Location");
		if (location == null)
		{
			return 7;
		}
		if (Config.verbose)
		{
			Logger.debug("Location :" + location);
		}
		try
		{
			URI base = new URI(this.request.url);
			URI url = base.resolve(new URI(location));
			request.redirectUrl = url.toString();
		}
		catch (URISyntaxException e)
		{
			if (Config.verbose)
			{
				Logger.error("Couldn't resolve redirect URI " + location + " for " + this.request.url);
			}
			request.redirectUrl = null;
			return 9;
		}
		redirectionCount++;
		store.putInt("rc", redirectionCount);
		// Returns 7 so doPost throws RetryException and run re-posts, using up one retry.
		return 7;
	}

	@SuppressWarnings("unused")
	private int resetErrorFlag(DownloadRequest request)
	{
		store.putString("het", "");
		return 7;
	}

	/**
	 * Only logs; handleResponse decides the returned code.
	 */
	private int handleErrorCode(int responseCode)
	{
		if (Config.debug)
		{
			Logger.debug("Download failed for other responses:" + responseCode);
		}
		return 9;
	}

	/**
	 * The 7 here is discarded; handleResponse returns its own 7 after calling this.
	 */
	private int handleUnavailable(HttpURLConnection connection)
	{
		if (Config.debug)
		{
			Logger.debug("Got HTTP response code 503");
		}
		return 7;
	}

}
