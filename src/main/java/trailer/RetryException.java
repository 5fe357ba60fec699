package trailer;

/**
 * A transfer that is tried again after the delay, while retries are left.
 */
public class RetryException extends Exception {
	public static final int RETRY_DELAY_MS = 1000;

	public int getRetryDelay() {
		return RETRY_DELAY_MS;
	}
}
