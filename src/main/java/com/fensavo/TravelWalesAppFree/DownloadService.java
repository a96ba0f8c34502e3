/*
 * Keeps a static handle for cancelling notification NOTIFICATION_ID and a static stop flag; the
 * handle exists only after onCreate, so killNotif does nothing before the service was ever
 * created.
 */
package com.fensavo.TravelWalesAppFree;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads service. Nothing starts a download yet; the table of contents can stop it and cancel
 * its notification.
 */
public class DownloadService extends Service {

	/**
	 * The table of contents reads this when its intent has no extras, and true there makes it stop
	 * this service.
	 */
	public static boolean killService = false;
	static final int NOTIFICATION_ID = 1;
	private static NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void killNotif() {
		if (notificationManager != null)
			notificationManager.cancel(NOTIFICATION_ID);
	}
}
