package com.islamicradios.muslimradios;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.helper.services.Mp3Stream_service;

/**
 * Opened by the stream service when the alarm station can't play and the device alarm sounds
 * instead; its button silences the alarm.
 */
public class Dialog_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		findViewById(R.id.dialog_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Mp3Stream_service.ringtone != null) {
					Mp3Stream_service.ringtone.stop();
				}
				finish();
			}
		});
	}
}
