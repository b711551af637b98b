/*
 * Callback taking one int when a transition reports it is done.
 */
package com.fenlavex.chicken.interfaces;

public interface TransitionListener {
	void transitionDone(int t);
}
