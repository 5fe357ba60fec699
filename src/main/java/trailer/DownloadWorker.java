/*
 * A Runnable transfer that can also be told to stop through cancel.
 */
package trailer;

public interface DownloadWorker extends Runnable {
	void cancel();
}
