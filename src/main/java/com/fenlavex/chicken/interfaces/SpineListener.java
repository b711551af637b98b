/*
 * Callback receiving an event identified only by its String name.
 */
package com.fenlavex.chicken.interfaces;

public interface SpineListener {
	void onEvent(String e);
}
