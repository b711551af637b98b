package com.fenlavex.chicken.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.interfaces.SpineListener;

/**
 * A Spine skeleton playing its animations on track 0, drawn with the game's shared renderer. The
 * draw and render methods must be called between begin and end of the batch.
 */
public class SpineObject extends BaseClass {
	Skeleton skel;
	AnimationState state;
	SpineListener listener;
	float size = 1;
	
	public SpineObject(Game game, SkeletonData data) {
		this(game, data, 0, 0, null, 0, null);
	}
	
	public SpineObject(Game game, SkeletonData data, String animation) {
		this(game, data, 0, 0, animation, 0, null);
	}
	
	public SpineObject(Game game, SkeletonData data, String animation, float mix, String skin) {
		this(game, data, 0, 0, animation, mix, skin);
	}
	
	/**
	 * A null animation leaves the object inactive, a null skin keeps the default one. mix is the
	 * crossfade time in seconds between any two animations; the given animation loops.
	 */
	public SpineObject(Game game, SkeletonData data, float x, float y, String animation, float mix, String skin) {
		super(game);
		skel = new Skeleton(data);
		skel.setPosition(x, y);
		if(skin != null) {
			skel.setSkin(skin);
			skel.setSlotsToSetupPose();
		}
		skel.updateWorldTransform();
		
		AnimationStateData stateData = new AnimationStateData(data);
		stateData.setDefaultMix(mix);
		state = new AnimationState(stateData);
		// One adapter forwards the skeleton's events to whichever listener is set at the time.
		state.addListener(new AnimationStateAdapter() {
			@Override
			public void event(TrackEntry entry, Event event) {
				if(listener != null)
					listener.onEvent(event.getData().getName());
			}
		});
		if(animation != null)
			setAnimation(animation, true);
	}
	
	public void setListener(SpineListener l) {
		listener = l;
	}
	
	/**
	 * Asking for the animation already on track 0 changes nothing, even once it has completed, so
	 * callers may ask every frame; clearAnimations() first to restart it. A name the skeleton
	 * lacks is ignored.
	 */
	public void setAnimation(String name, boolean loop) {
		if(animationActive(name) || skel.getData().findAnimation(name) == null)
			return;
		state.setAnimation(0, name, loop);
	}
	
	public void addAnimation(String name, boolean loop) {
		if(skel.getData().findAnimation(name) != null)
			state.addAnimation(0, name, loop, 0f);
	}
	
	public boolean animationActive(String name) {
		TrackEntry e = state.getCurrent(0);
		return e != null && e.getAnimation().getName().equals(name);
	}
	
	/**
	 * True while something plays: a looping animation, one not yet complete, or one with another
	 * queued after it.
	 */
	public boolean active() {
		TrackEntry e = state.getCurrent(0);
		return e != null && (e.getLoop() || !e.isComplete() || e.getNext() != null);
	}
	
	public boolean isComplete() {
		TrackEntry e = state.getCurrent(0);
		return e == null || e.isComplete();
	}
	
	public void clearAnimations() {
		state.clearTracks();
	}
	
	public float getAnimationDuration(String name) {
		return skel.getData().findAnimation(name).getDuration();
	}
	
	public void update(float delta) {
		// Same order as MenuObject: advance, apply, then updateWorldTransform.
		state.update(delta);
		state.apply(skel);
		skel.updateWorldTransform();
	}
	
	public void draw() {
		game.renderer.draw(batch, skel);
	}
	
	/**
	 * For skeletons with mesh attachments, which only a PolygonSpriteBatch can draw.
	 */
	public void draw(PolygonSpriteBatch pb, float delta) {
		update(delta);
		game.renderer.draw(pb, skel);
	}
	
	public void render(float delta) {
		update(delta);
		draw();
	}
	
	public Skeleton getSkel() {
		return skel;
	}
	
	public void setPosition(float x, float y) {
		skel.setPosition(x, y);
	}
	
	public void setX(float x) {
		skel.setX(x);
	}
	
	public float getX() {
		return skel.getX();
	}
	
	public float getY() {
		return skel.getY();
	}
	
	/**
	 * Uniform scale, set on the root bone.
	 */
	public void setSize(float size) {
		this.size = size;
		skel.getRootBone().setScale(size);
	}
	
	public float getSize() {
		return size;
	}
	
	public void setRotation(float deg, String bone) {
		skel.findBone(bone).setRotation(deg);
	}
	
	public void setRotation(float deg) {
		skel.getRootBone().setRotation(deg);
	}
	
	public float getRotation(String bone) {
		return skel.findBone(bone).getRotation();
	}
	
	public void setFlipX(boolean flip) {
		skel.setFlipX(flip);
	}
	
	/**
	 * An attachment the slot doesn't have empties the slot (e.g. "pants/pant-1" for no pants).
	 */
	public void setAttachment(String slot, String attachment) {
		skel.findSlot(slot).setAttachment(skel.getAttachment(slot, attachment));
	}
	
	/**
	 * rgb holds 0 to 255 values, as in misc.Colors.
	 */
	public void setSlotColor(String slot, float[] rgb) {
		skel.findSlot(slot).getColor().set(rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f, 1);
	}
	
	public void setSlotColor(String slot, Color c) {
		skel.findSlot(slot).getColor().set(c);
	}
}
