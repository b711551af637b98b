/*
 * Callback for the stages of recording and playback, including a failure to record.
 */
package com.fenlavex.chicken.interfaces;

public interface VoiceListener {
	void finished();

	void startPlayback();

	void startRecording();

	void failedToRecord();
}
