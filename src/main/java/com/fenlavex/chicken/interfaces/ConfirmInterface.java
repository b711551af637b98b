/*
 * Receives the answer from Communicator.confirm or showGDPR as yes() or no().
 */
package com.fenlavex.chicken.interfaces;

public interface ConfirmInterface {
	void yes();
	void no();
}
