package trailer;

import android.content.Context;
import android.text.TextUtils;

/**
 * The app's channel, kept through SettingsProvider under "ch" and sent with every post.
 */
public class ChannelManager {

	public static ChannelManager instance;
	public final Context context;
	public String channel;

	public ChannelManager(Context context) {
		this.context = context;
	}

	public static synchronized ChannelManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Loads the stored channel.
	 */
	public void prepare() {
		channel = SettingsProvider.getInstance(context).getString("ch", null);
	}

	/**
	 * Stores the channel when overwrite is set or none is stored yet.
	 */
	public void setChannel(boolean overwrite, String ch) {
		if (overwrite || TextUtils.isEmpty(channel)) {
			channel = ch;
			SettingsProvider.getInstance(context).putString("ch", ch);
		}
	}
}
