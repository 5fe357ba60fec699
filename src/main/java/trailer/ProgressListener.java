/*
 * Single-method callback that gets the count written so far as a long.
 */
package trailer;

public interface ProgressListener {
	void onProgress(long written);
}
