package com.fenlavex.chicken.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.interfaces.DragableListener;

/**
 * A point the pointer can drag. While dragged it follows the position given to update(); when
 * let go, the listener gets the drop point and the object glides back to its origin.
 */
public class DragableObject extends BaseClass {
	// Each frame the glide covers delta * 12 of the way left (a fifth at 60 fps), snapping home
	// once within 1 unit.
	static final float RETURN_SPEED = 12;
	// Anything this close counts as at the origin, so a card bobbing 5 units above it still is.
	static final float ORIGIN_DST = 6;
	
	Vector2 pos = new Vector2(), orig = new Vector2();
	// Inactive (hidden) until a room shows it with setActive(true); dragging works either way.
	boolean draging, active;
	DragableListener listener;
	
	public DragableObject(Game game) {
		this(game, 0, 0);
	}
	
	public DragableObject(Game game, float x, float y) {
		super(game);
		forcePosition(x, y);
	}
	
	public void setListener(DragableListener l) {
		listener = l;
	}
	
	public void update(float delta, float x, float y, boolean isTouched) {
		if(draging) {
			if(isTouched) {
				pos.set(x, y);
			} else {
				draging = false;
				if(listener != null)
					listener.releasedObject(pos.x, pos.y);
			}
		} else if(pos.dst(orig) < 1) {
			pos.set(orig);
		} else {
			pos.lerp(orig, Math.min(1, delta * RETURN_SPEED));
		}
	}
	
	public void startDraging() {
		draging = true;
	}
	
	public boolean draging() {
		return draging;
	}
	
	public boolean atOrigin() {
		return !draging && pos.dst(orig) < ORIGIN_DST;
	}
	
	/**
	 * Ends any drag and puts the object straight back at its origin.
	 */
	public void reset() {
		draging = false;
		pos.set(orig);
	}
	
	/**
	 * Moves both the origin and the object.
	 */
	public void forcePosition(float x, float y) {
		orig.set(x, y);
		pos.set(x, y);
	}
	
	/**
	 * Moves the object only; unless dragged, it then glides back to the origin.
	 */
	public void setPosition(float x, float y) {
		pos.set(x, y);
	}
	
	/**
	 * Moves the origin only, so the object glides to it.
	 */
	public void setOrig(float x, float y) {
		orig.set(x, y);
	}
	
	public float getX() {
		return pos.x;
	}
	
	public float getY() {
		return pos.y;
	}
	
	public float getOrigX() {
		return orig.x;
	}
	
	public float getOrigY() {
		return orig.y;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean active() {
		return active;
	}
	
	/**
	 * Draws t centred on the object, inside the caller's batch pass.
	 */
	public void draw(TextureRegion t, float scale, float angle) {
		main.drawTexture(t, pos.x, pos.y, false, false, scale, angle);
	}
}
