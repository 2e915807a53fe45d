// Stand-in for the AAC decoder library's player (a renderer, not rebuilt here): it reads the stream
// on a thread of its own and reports on the main looper: playerStarted, one playerMetadata per icy-*
// header, playerPCMFeedBuffer per chunk read, playerException when it cannot connect, playerStopped
// after stop() or the end of the stream. No decoding, no sound.
package com.spoledge.aacdecoder;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class MultiPlayer {

	private final PlayerCallback callback;
	private final int audioBufferCapacityMs;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The token of the playback that runs; stop() clears it. */
	private volatile Object running;
	private volatile InputStream stream;

	public MultiPlayer(PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
		this.callback = callback;
		this.audioBufferCapacityMs = audioBufferCapacityMs;
	}

	public void playAsync(final String url) {
		final Object token = new Object();
		running = token;
		new Thread(new Runnable() {
			@Override
			public void run() {
				play(url, token);
			}
		}, "MultiPlayer").start();
	}

	public void stop() {
		running = null;
		InputStream in = stream;
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	private void play(String url, Object token) {
		InputStream in = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			in = connection.getInputStream();
			stream = in;
			if (running == token) {
				report(new Runnable() {
					@Override
					public void run() {
						callback.playerStarted();
					}
				});
				for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
					final String key = connection.getHeaderFieldKey(i).toLowerCase(Locale.US);
					final String value = connection.getHeaderField(i);
					if (key.startsWith("icy-")) {
						report(new Runnable() {
							@Override
							public void run() {
								callback.playerMetadata(key, value);
							}
						});
					}
				}
			}
			byte[] buffer = new byte[4096];
			while (running == token && in.read(buffer) != -1) {
				report(new Runnable() {
					@Override
					public void run() {
						callback.playerPCMFeedBuffer(true, audioBufferCapacityMs, audioBufferCapacityMs);
					}
				});
			}
		} catch (final IOException e) {
			if (running == token) {
				running = null;
				report(new Runnable() {
					@Override
					public void run() {
						callback.playerException(e);
					}
				});
				return;
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		report(new Runnable() {
			@Override
			public void run() {
				callback.playerStopped(0);
			}
		});
	}

	private void report(Runnable r) {
		main.post(r);
	}
}
