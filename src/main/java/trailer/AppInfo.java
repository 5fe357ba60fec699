package trailer;

import android.content.Context;

public class AppInfo {

	/**
	 * 0 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (Exception e) {
			// Any failure, not only a missing package, also gives 0.
			return 0;
		}
	}
}
