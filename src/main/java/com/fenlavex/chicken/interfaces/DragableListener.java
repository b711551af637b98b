/*
 * Callback given the x and y where a dragged object was released.
 */
package com.fenlavex.chicken.interfaces;

public interface DragableListener {
	void releasedObject(float x, float y);
}
