/*
 * Eases an OrthographicCamera toward a target position and zoom, and can clamp it so the visible
 * area stays inside set bounds. setTarget only stores goals, and each update call moves the stored
 * current values part of the way, copies them into the camera, clamps, then calls cam.update.
 * setValues snaps the camera and resets both current and target, so no easing follows. Zoom is
 * kept in the x component of a Vector2.
 */
package com.fenlavex.chicken.handlers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler{
	private OrthographicCamera cam;
	
	private float camOffsetX, camOffsetY;
	
	/**
	 * Fraction of the remaining gap closed per update call, independent of elapsed time: at 0.085
	 * a 100-unit gap shrinks to 91.5 after one call.
	 */
	private float lerpSpd = DEFAULT_LERP;
	static final float DEFAULT_LERP = .085f;
	/**
	 * lerp and lerpZoom hold the eased current values. lerpTarget and lerpZoomTarget hold the
	 * goals. Only x is read from the zoom pair.
	 */
	Vector2 lerp = new Vector2(), lerpZoom = new Vector2(), lerpTarget = new Vector2(), lerpZoomTarget = new Vector2();
	
	private boolean limitVertical; 
	private boolean limitHorizontal;
	@SuppressWarnings("unused")
	private float minX, maxX, minY, maxY;
	
	/**
	 * When false, update skips easing and only clamps whatever position was written to the camera
	 * directly.
	 */
	boolean lerpEnabled;
	
	public CamHandler(OrthographicCamera cam, boolean lerpEnabled){
		this.cam = cam;
		this.lerpEnabled = lerpEnabled;
	}
	public void setLerpSpeed(float speed){
		this.lerpSpd = speed;
	}
	/**
	 * Sets the zoom target to the camera's current zoom, so the next update keeps zoom unchanged
	 * instead of easing it.
	 */
	public void setValues(float x, float y, float z){
		cam.position.x = x;
		cam.position.y = y;
		lerpTarget.x = lerp.x = x;
		lerpTarget.y = lerp.y = y;
		lerpZoomTarget.x = lerpZoom.x = cam.zoom;
	}
	public void setVerticalLimit(float min, float max){
		limitVertical = true;
		minY = min;
		maxY = max;
	}
	public void setHorizontalLimit(float min, float max){
		limitHorizontal = true;
		minX = min;
		maxX = max;
	}
	public void setScreenLimits(float minX, float maxX, float minY, float maxY){
		setVerticalLimit(minY, maxY);
		setHorizontalLimit(minX, maxX);
	}
	public void setTarget(float x, float y){
		// This overload always aims the zoom back at 1.
		setTarget(x, y, 1);
	}
	public void setTarget(float x, float y, float zoom){
		lerpTarget.x = x;
		lerpTarget.y = y;
		lerpZoomTarget.x = zoom;
	}
	public OrthographicCamera getCam(){
		return cam;
	}
	public float getX(){
		return cam.position.x;
	}
	public float getY(){
		return cam.position.y;
	}
	public void update(){
		if(lerpEnabled){
			// Vector2.lerp computes current + (target - current) * lerpSpd, so values approach the
			// target geometrically without landing on it exactly.
			lerp.lerp(lerpTarget, lerpSpd);
			lerpZoom.lerp(lerpZoomTarget, lerpSpd);
			cam.position.x = lerp.x;
			cam.position.y = lerp.y;
			cam.zoom = lerpZoom.x;
		}
		// Only the camera is clamped, not lerp, so the eased value can keep drifting past a bound
		// while the view stays pinned.
		limits();
		cam.update();
	}
	void limits(){
		// Half the visible width in world units. With a viewport of 800 at zoom 1.5, hw is 600, so
		// limits 0..2000 keep the centre within 600..1400.
		float hw = (cam.viewportWidth/2)*cam.zoom;
		float hh = (cam.viewportHeight/2)*cam.zoom;
		if(limitHorizontal){
			cam.position.x = MathUtils.clamp(cam.position.x, minX+hw, maxX-hw);
		}
		if(limitVertical){
			cam.position.y = MathUtils.clamp(cam.position.y, minY+hh, maxY-hh);
		}
	}
}
