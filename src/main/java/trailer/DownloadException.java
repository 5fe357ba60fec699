package trailer;

/**
 * A transfer that ends for good; the status becomes request.status.
 */
public class DownloadException extends Exception {
	public final int status;
	public final String reason;

	public DownloadException(int status, String reason) {
		super(reason);
		this.status = status;
		this.reason = reason;
	}

	public int getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}
}
