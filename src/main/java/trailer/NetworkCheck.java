package trailer;

/**
 * Whether transfers may go out: off while ListenerManager has heard that the network is gone.
 */
public class NetworkCheck {
	public static volatile boolean allowed = true;

	public static boolean isNetworkAllowed() {
		return allowed;
	}
}
