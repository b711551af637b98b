package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.interfaces.VoiceListener;

/**
 * The talking chicken: records the player's voice for a few seconds, then plays it back faster
 * and higher. Recording and playback block, so they run on a worker thread, and every listener
 * call is posted to the render thread.
 */
public class VoiceRecorder {
	static final int RATE = 22050;
	/**
	 * Playback runs at RATE * PITCH, so the voice comes back higher and shorter.
	 */
	static final float PITCH = 1.6f, RECORD_TIME = 3;
	/**
	 * Silence written after the voice pushes its end out of the device's buffers before dispose.
	 */
	static final int TAIL = RATE / 4;

	Game game;
	VoiceListener listener;
	boolean running;
	volatile boolean recording;
	float recordTime;

	public VoiceRecorder(Game game) {
		this.game = game;
	}

	public void setListener(VoiceListener l) {
		listener = l;
	}

	public void start() {
		// A second tap while a cycle runs is ignored.
		if (running) return;
		running = true;
		// The music is muted so it isn't recorded; the listener brings it back.
		game.m.MUSIC_VOLUME = 0;
		game.a.music.setVolume(0);
		recordTime = RECORD_TIME;
		new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "VoiceRecorder").start();
	}

	/**
	 * Times the recording on the game clock; the worker stops reading once it runs out.
	 */
	public void update(float delta) {
		if (recording && (recordTime -= delta) <= 0) recording = false;
	}

	void record() {
		short[] samples = new short[(int) (RATE * RECORD_TIME * 1.5f) + TAIL], chunk = new short[RATE / 10];
		int length = 0;
		AudioRecorder recorder;
		try {
			recorder = Gdx.audio.newAudioRecorder(RATE, true);
		} catch (Throwable e) {
			// No microphone or no permission.
			post(3);
			return;
		}
		recording = true;
		post(0);
		try {
			while (recording && length + chunk.length + TAIL <= samples.length) {
				recorder.read(chunk, 0, chunk.length);
				System.arraycopy(chunk, 0, samples, length, chunk.length);
				length += chunk.length;
			}
		} finally {
			recording = false;
			recorder.dispose();
		}
		post(1);
		try {
			AudioDevice device = Gdx.audio.newAudioDevice((int) (RATE * PITCH), true);
			device.writeSamples(samples, 0, length + TAIL);
			device.dispose();
		} finally {
			post(2);
		}
	}

	/**
	 * 0 startRecording, 1 startPlayback, 2 finished, 3 failedToRecord; the last two end the cycle.
	 */
	void post(final int event) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (event >= 2) running = false;
				if (event == 0) listener.startRecording();
				else if (event == 1) listener.startPlayback();
				else if (event == 2) listener.finished();
				else listener.failedToRecord();
			}
		});
	}
}
