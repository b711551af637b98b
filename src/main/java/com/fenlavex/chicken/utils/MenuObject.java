/*
 * A menu entry animated by a Spine skeleton on track 0, placed at posX plus the scroll offset
 * passed to draw(). The id sets its group, four ids per group, and any special drawing. Id 23
 * draws a static reward texture instead of the skeleton. Ids 7 and 10 draw an extra room texture
 * over their skeleton.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.chicken.Game;

public class MenuObject extends BaseClass {
	
	public int id;
	public int menuGroup;
	float posX;
	
	Skeleton skel;
	AnimationState state;
	
	public MenuObject(Game game, SkeletonData data, int id, float screenHeight, String startAnimation) {
		super(game);
		// Position and menu group
		this.id = id;
		// id/4 is already integer division, so ids 0 to 3 form group 0 and ids 4 to 7 form group
		// 1; for example, id 10 is in group 2.
		menuGroup = MathUtils.floor(id/4);
		
		skel = new Skeleton(data);
		// Skeleton Y is fixed at screenHeight when created; only X changes when drawn.
		skel.setY(screenHeight);
		
		AnimationStateData stateData = new AnimationStateData(data);
		state = new AnimationState(stateData);
		
		state.setAnimation(0, startAnimation, true);

	}
	
	public void setPosX(float posX) {
		this.posX = posX;
	}
	
	public Skeleton getSkel() {
		return skel;
	}
	
	public void setAnimation(String name, boolean loop) {
		state.setAnimation(0, name, loop);
	}
	
	public void addAnimation(String name, boolean loop) {
		// Queued with zero delay to follow the current track-0 entry, whereas setAnimation
		// replaces that entry at once.
		state.addAnimation(0, name, loop, 0f);
	}
	
	public void draw(float delta, float addX) {
		if(id == 23)
			main.drawTexture(assets.rewardedR, posX + addX - 8, 60, false, false, 1, 0);
		else {
			skel.setX(posX + addX);

			// Animations advance only inside draw, so an object that isn't drawn doesn't progress.
			// The order matters: advance the state, apply it, compute world transforms, then
			// render.
			state.update(delta);
			state.apply(skel);
			skel.updateWorldTransform();
			game.renderer.draw(batch, skel);
			
			if(id == 7)
				main.drawTexture(assets.pvpRoomR, posX + addX + 22, 24, false, false, 0.7f, 0);
			else if(id == 10)
				main.drawTexture(assets.pvpRoomR, posX + addX - 15, 28, false, false, 0.7f, 0);
		}
	}
	
}
