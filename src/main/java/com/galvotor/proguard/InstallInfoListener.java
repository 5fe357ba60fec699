/*
 * Casts the result to InstallInfo, sends an empty "install_info_generated" event, then passes the
 * info to IPLLib.sInstance.reportInstallInfo.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public final class InstallInfoListener implements IPLLib.Callback {
	
	@Override
	public void onResult(Object result) {
		InstallInfo installInfo = (InstallInfo)result;
		String eventName = "install_info_generated";
		IPLLib.sInstance.sender.reportEmpty(eventName);
		IPLLib.sInstance.reportInstallInfo(installInfo);
	}
	
}
