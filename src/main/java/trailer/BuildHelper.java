package trailer;

import android.content.Context;

public class BuildHelper {

	/**
	 * The app's version name, or "" when it cannot be read.
	 */
	public static String getBuild(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is optional in a manifest, so null is mapped to "" too.
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
