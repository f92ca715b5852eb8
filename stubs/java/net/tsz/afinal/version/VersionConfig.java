// Stand-in for the customised afinal's net.tsz.afinal.version.VersionConfig (no served artifact).
package net.tsz.afinal.version;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionConfig {

	/** versionName of the installed package, or "" when it cannot be read. */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
