package com.helper.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Runs doReminderWork under a partial wake lock, so the device stays awake until the work ends.
 */
public abstract class WakeIntent_service extends IntentService {

	public WakeIntent_service(String name) {
		super(name);
	}

	abstract void doReminderWork(Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeIntent_service");
		wakeLock.acquire();
		try {
			doReminderWork(intent);
		} finally {
			wakeLock.release();
		}
	}
}
