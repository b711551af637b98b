/*
 * Runs the first-play walkthrough as a stage machine. A dimmed overlay with a circular spotlight
 * moves from one control to the next, and a hand animation points at it. Each tap inside the
 * spotlight performs the game action that the step teaches: opening the shop, buying food,
 * feeding, poking the chicken, then sleeping and waking. update advances the frame itself for the
 * systems it needs (experience, main room, currency, transitions, shop). load must run before draw
 * because it creates the circle texture, which tutorialDone disposes. stoppedDraggingFood is
 * called from outside to move the feeding step forward or back. Stats reads getStatsToDraw to
 * reveal the stat bars one at a time.
 */
package com.fenlavex.chicken;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.rooms.Shop;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tweenable;

public class Tutorial extends BaseClass{

	public boolean active;

	/**
	 * The tap area: radius 50 around the spotlight centre, refreshed every update.
	 */
	Circle bounds;

	/**
	 * Centre of the spiral and wobble movements; stages 10 and 14 reset it to wherever the
	 * spotlight stopped.
	 */
	Vector2 origin;
	/**
	 * Point the spotlight glides toward; stages set it before advancing.
	 */
	Vector2 target;
	Vector2 highlight;

	TextureRegion circleR;
	Texture circleT;

	int foodPhase; 
	/**
	 * Index into the switch in update. It only moves forward, except when stoppedDraggingFood
	 * sends it back to 6.
	 */
	int stage;

	float x,y;
	boolean isTouched,justTouched;

	float timer;
	float delta;
	float deg;

	Tweenable tutorialTween;

	SpineObject hand;
	public boolean drawHand;

	/**
	 * Each frame closes 5% of the remaining distance (100 px becomes 95), so gliding slows near
	 * the target and stops within 5 or 3 px.
	 */
	final static float LERP_SPEED = .05f;

	public Tutorial(Game game){
		super(game);

		origin = new Vector2(184,639);
		target = new Vector2(59,53);
		highlight = new Vector2(origin.cpy());
		bounds = new Circle();

		hand = new SpineObject(game, a.tutorialD);
		hand.setAnimation("push", true);

		tutorialTween = new Tweenable();
	}

	public void update(float delta){
		this.delta = delta;

		x = m.x;
		y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;

		g.stats.updateExperience(delta);
		g.mainRoom.update(delta);

		g.menu.delta = delta;

		g.updateCurrencyVisuals();

		if(g.room == null || !g.room.loadingAssets)
			g.roomTransition.update(delta);

		g.shop.updateGhostItems(delta);

		bounds.set(highlight.x,highlight.y,50);	

		// The spiral angle turns by 450 degrees per second.
		deg += 7.5f*60*delta;
		timer += delta;

		hand.setPosition(highlight.x+30, highlight.y);

		switch(stage){
			case 0:
				// Spiral in: the radius (3.5-timer)*10 shrinks from 35 px at the start to 0 at 3.5
				// s, then the spotlight glides to the shop button.
				if(timer <= 3.5f){
					highlight.x = origin.x + MathUtils.cosDeg(deg)*(3.5f-timer)*(10);
					highlight.y = origin.y + MathUtils.sinDeg(deg)*(3.5f-timer)*(10);
				}
				else if(highlight.dst(target) > 5){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					drawHand = true;

					if(justTouched && bounds.contains(x,y)){
						g.roomToLoad = g.shop;
						g.roomTransition.start(Game.GAME_TO_ROOM);

						drawHand = false;

						// Moving the spotlight off screen hides its hole and keeps taps from
						// matching until a later stage places it again.
						highlight.set(-500,-500);
						stage++;
					}
				}
				break;

			case 1:
				// The shop is updated here while it loads; the step waits for both the loading and
				// the room transition to finish.
				if(g.room != null && g.room.loadingAssets)
					g.room.update(delta);

				if(!g.roomTransition.active() && !g.room.loadingAssets){
					highlight.set(400,517);
					drawHand = true;

					if(justTouched && bounds.contains(x,y)){
						g.shop.transition.start(Shop.FOOD);

						highlight.set(-500,-500);
						drawHand = false;
						hand.clearAnimations();

						stage++;
					}
				}
				break;

			case 2:
				g.shop.transition.update(delta);
				if(!g.shop.transition.active()){
					highlight.set(77,518);
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						g.shop.transition.start(Shop.FOOD_VEGETABLE);

						highlight.set(-500,-500);
						drawHand = false;
						hand.clearAnimations();
						stage++;
					}
				}
				break;

			case 3:
				g.shop.transition.update(delta);
				if(!g.shop.transition.active()){
					highlight.set(408,515);
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						// Passes item index 2 of the vegetable list to the shop's own click
						// handling.
						g.shop.clickedOnItem(2);

						drawHand = false;
						hand.clearAnimations();

						stage++;
						// This target lies on the path that stage 4 glides along before its tap
						// leaves the shop.
						target.set(442,673f);
					}
				}
				break;

			case 4:
				if(highlight.dst(target) > 5){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					drawHand = true;
					hand.setAnimation("push", true);

					// The tap counts only while the shop is still the current room.
					if(justTouched && bounds.contains(x,y) && g.room == g.shop){
						g.shop.leave();
						highlight.set(-500,-500);

						drawHand = false;
						hand.clearAnimations();
						stage++;
					}
				}
				break;

			case 5:
				if(!g.roomTransition.active()){
					highlight.set(307,59f);
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						g.mainRoom.toggleFood();
						g.menu.toggleFoodAnimation(true);

						drawHand = false;
						hand.clearAnimations();

						target.set(240,223);
						stage++;
					}
				}
				break;

			case 6:
				if(highlight.dst(target) > 5){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					stage++;
				}
				break;

			case 7:
				// While the player drags food, the spotlight follows 30 px above the finger and
				// the hand hides. Otherwise foodPhase loops a demo: the hand drags down, the
				// spotlight rises to y 372, the hand drags up, and the spotlight returns to y 223.
				// The stage only ends through stoppedDraggingFood.
				if(isTouched && g.mainRoom.dragableFood.draging()){
					foodPhase = 0;

					drawHand = false;
					highlight.set(x,y+30);
				}
				else{
					if(foodPhase == 0){
						if(!drawHand){
							drawHand = true;
							hand.setAnimation("drag_down", false);
							hand.addAnimation("drag_idle", true);
						}

						if(hand.animationActive("drag_idle")){
							foodPhase++;
							target.set(240,372);
						}
					}
					else if(foodPhase == 1){
						if(highlight.dst(target) > 5){
							highlight.lerp(target, LERP_SPEED);
						}
						else{
							hand.setAnimation("drag_up", false);

							if(hand.isComplete()){
								foodPhase++;
								target.set(240,223);
							
								drawHand = false;
								hand.clearAnimations();
							}
						}
					}
					else if(foodPhase == 2){
						if(highlight.dst(target) > 5){
							highlight.lerp(target, LERP_SPEED);
						}
						else{
							foodPhase = 0;
						}
					}
				}
				break;

			case 8:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
					// Timer is held at 0 while gliding. Once the spotlight arrives, it also gains
					// delta at the top of update, so the 0.5 threshold is met after about 0.25 s.
					timer = 0;
				}
				else{
					timer += delta;
					if(timer > .5f){
						stage++;
						target.set(303,57);
					}
				}
				break;

			case 9:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						g.mainRoom.toggleFood();
						g.menu.toggleFoodAnimation(false);
						stage++;
						// The x positions 185, 300 and 415 at y 644 match the three stat icons
						// placed by Stats.draw.
						target.set(300,644);

						drawHand = false;
						hand.clearAnimations();	
					}
				}
				break;

			case 10:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					stage++;
					timer = 0;
					origin.set(highlight.cpy());
				}
				break;

			case 11:
				timer+=delta;
				// Wobble: the radius grows to 15 px by timer 1.5, then (3-timer)*11 shrinks it
				// from 16.5 to 0. Timer gains delta twice per frame here, so this lasts about 1.5
				// s.
				if(timer <= 3){
					float datRadius;
					if(timer < 1.5f)
						datRadius = timer * 10;
					else
						datRadius = (3-timer) * 11;
					highlight.x = origin.x + MathUtils.cosDeg(deg)*datRadius;
					highlight.y = origin.y + MathUtils.sinDeg(deg)*datRadius;
				}
				else{
					stage++;
					target.set(240,352);
				}
				break;

			case 12:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						g.chicken.poke();
						stage++;
						target.set(300,644);

						drawHand = false;
						hand.clearAnimations();

						timer = 0;
					}
				}
				break;

			case 13:
				g.chicken.updatePoked();
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					timer+=delta;
				}

				// The check runs every frame, but timer grows only after arrival, so the 3-unit
				// wait starts once the spotlight reaches the fun icon.
				if(timer > 3){
					stage++;
					target.set(415,644);
				}
				break;

			case 14:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					stage++;
					timer = 0;	
					origin.set(highlight.cpy());
				}
				break;

			case 15:
				timer += delta;
				if(timer <= 3){
					float datRadius;
					if(timer < 1.5f)
						datRadius = timer * 10;
					else
						datRadius = (3-timer) * 11;
					highlight.x = origin.x + MathUtils.cosDeg(deg)*datRadius;
					highlight.y = origin.y + MathUtils.sinDeg(deg)*datRadius;
				}
				else{
					stage++;
					target.set(420,61);
				}
				break;

			case 16:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				else{
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						g.menu.setSleeping(true);

						drawHand = false;
						hand.clearAnimations();	

						target.set(415,644);
						stage++;
					}
				}
				break;

			case 17:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);
				}
				g.updateSleep();

				// Refills sleep by 0.0008 per frame. Because modifyStat clamps to exactly 1, the
				// equality test is met once the stat is full. Each call also feeds accum, which
				// grants experience.
				g.stats.modifyStat(Stats.SLEEP, .0008f);
				if(g.stats.stat[Stats.SLEEP] == 1){
					stage++;
					target.set(240,352);
				}
				break;

			case 18:
				if(highlight.dst(target) > 3){
					highlight.lerp(target, LERP_SPEED);					
				}
				else{
					drawHand = true;
					hand.setAnimation("push", true);

					if(justTouched && bounds.contains(x,y)){
						g.menu.setSleeping(false);
						tutorialDone();
					}
				}
				break;
		}
	}
	
	void tutorialDone(){
		// Releases the texture that load created, grants 300 experience for the meter to animate,
		// stores the completion flag and then asks for the chicken's name.
		active = false;
		circleT.dispose();
		g.stats.addExperience(300);
		prefs.putBoolean("tutorialCompleted", true);
		g.setName(true);
	}

	void draw(){
		b.begin();
		if(drawHand)
			hand.render(delta);

		int x = (int)highlight.x;
		int y = (int)highlight.y;

		b.setColor(1, 1, 1, .4f);
		// At 40% black, four strips frame a 200x200 hole around the spotlight, which the circle
		// image then fills. With the spotlight at (240,352), the strips cover y 0..252, y
		// 452..800, x 0..140 and x 340..480.
		b.draw(a.blackR, 0, 0, 480, y - 100);// down
		b.draw(a.blackR, 0, y + 100, 480, 800 - (y+100));// top

		b.draw(a.blackR, 0, y - 100, x - 100, 200);// left
		b.draw(a.blackR, x + 100, y - 100, 480-(x+100), 200);// right

		b.draw(circleR, x-100, y-100, 200f, 200f);

		b.setColor(Color.WHITE);
		b.end();
	}

	public void load(){
		active = true;
		circleT = new Texture(Gdx.files.internal("tutorial/tutorialCircle.png"));
		circleR = new TextureRegion(circleT,0,0,200,200);
	}

	public int getStatsToDraw(){
		// Stages 0 to 9 show only hunger, stages 10 to 13 add fun, and stage 14 onward shows all
		// three.
		if(stage < 10) return 1;
		if(stage < 14) return 2;
		return 3;
	}

	public void stoppedDraggingFood(boolean done){
		if(!active) return;

		// A finished drag jumps to stage 8, where the spotlight glides to the hunger icon. A
		// dropped drag returns to stage 6, which glides back to the food before the demo restarts.
		if(done){
			target.set(185,644);
			stage = 8;
		}
		else{
			target.set(240,223);
			stage = 6;
		}
	}
}
