package com.helper.timer;

import android.os.Handler;
import android.os.Looper;

import com.helper.services.Mp3Stream_service;

/**
 * Gives up a stream that has not started playing within the given time: the service stops the
 * player and reports Stopped.
 */
public class TimerClassForWaitingStreamToStart {

	private final Mp3Stream_service servis;
	private final Handler hn = new Handler(Looper.getMainLooper());
	private final Runnable istekao = new Runnable() {
		@Override
		public void run() {
			servis.zaustaviPlayer();
			servis.posaljiBroadcast();
		}
	};

	public TimerClassForWaitingStreamToStart(Mp3Stream_service servis) {
		this.servis = servis;
	}

	public void pokreniTimer(int sekunde) {
		ugasiTimer();
		hn.postDelayed(istekao, sekunde * 1000L);
	}

	public void ugasiTimer() {
		hn.removeCallbacks(istekao);
	}
}
