/*
 * Declares the calls shared code makes into the host layer: prompts, ads, notifications, toasts,
 * URLs, orientation and language. confirm and showGDPR answer through ConfirmInterface.
 */
package com.fenlavex.chicken.interfaces;

public interface Communicator {
	void requestPermissionMicrophone();
	void confirm(ConfirmInterface i, String action);
	void showInterstitial();
	void cancelNotification();
	void setNotification(String s, String i, int id, int minuteDelay);
	void showToast(String s, boolean b);
	void openURL(String s);
	boolean isPackageInstalled(String s);
	int getAPI();
	void setOrientation(boolean portrait);
	String getPackage();
	String getLanguage();
	void showRewardedVideo();
	void showGDPR(ConfirmInterface i);
	void showBanners(boolean b);
	void postConstruct();
}
