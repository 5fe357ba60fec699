/*
 * Handles Install Referrer connection callbacks for IPLLib. On a successful setup, the referrer
 * details are read, saved and sent, and then the callback is posted to the UI thread. On failure
 * or disconnect, IPLLib's older referrer path runs with the response or marker code. Each outcome
 * ends the client connection.
 */
package com.galvotor.proguard;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ipl.iplclient.basic.IPLLib;

public class InstallReferrerHandler implements InstallReferrerStateListener
{
	public final InstallReferrerClient referrerClient;
	public final Runnable callback;
	
	public final IPLLib iplLib;
	
	public InstallReferrerHandler(IPLLib iplLib, InstallReferrerClient referrerClient, Runnable callback)
	{
		this.iplLib = iplLib;
		this.referrerClient = referrerClient;
		this.callback = callback;
	}
	
	@Override
	public void onInstallReferrerServiceDisconnected()
	{
		// -100 marks a lost connection to the referrer service
		iplLib.runOldReferrerConfirmed(callback, -100);
		referrerClient.endConnection();
	}
	
	@Override
	public void onInstallReferrerSetupFinished(int responseCode)
	{
		if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK)
		{
			iplLib.runOldReferrerConfirmed(callback, responseCode);
		}
		else
		{
			iplLib.iplPrefStorage.saveReferrerDetails(iplLib.iplPrefStorage.readReferrerDetails(referrerClient, responseCode));
			IPLLib.requestSendInstallRefer(iplLib.iplPrefStorage.getReferrerDetails());
			
			ThreadHelper.postUi(callback);
		}
		// Runs for both success and failure, so the connection is closed once a result arrives.
		referrerClient.endConnection();
	}
}
