/*
 * Runs the chicken's main room. It draws a recolorable floor, wall, carpet and side decorations,
 * and handles feeding, sponge cleaning, gift opening and poop pickup. Each frame `update` copies
 * the touch state from `m`, then runs the cleaning, food and poop logic, while `draw` and
 * `drawInFront` render the back and front layers, and `drawInFront` also moves the bubbles. Room
 * settings, timers and the food inventory are read from `prefs` in the constructor and written
 * back by `saveData`. `toggleFood` and `toggleCleaning` start tweens whose values drive positions,
 * with flags that block a second toggle until the tween callback clears them.
 */
package com.fenlavex.chicken;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.interfaces.DragableListener;
import com.fenlavex.chicken.interfaces.SpineListener;
import com.fenlavex.chicken.misc.Colors;
import com.fenlavex.chicken.rooms.Shop;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.DragableObject;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;
import com.fenlavex.chicken.utils.shop.Colored;

import java.util.Random;

public class MainRoom extends BaseClass{

	// 10 hours
	static final float GIFT_CD = 60*60*10;
	
	public static final int INITIAL_WALL = 0;
	public static final int INITIAL_FLOOR = 12;
	/**
	 * Indexed by carpet id to size the carpet region in `loadTextures`, so a carpet id must be
	 * below 11.
	 */
	static final int[] CARPET_WIDTH = new int[] {367, 367, 367, 405, 449, 422, 422, 422, 446, 446, 368};
	static final int[] CARPET_HEIGHT = new int[] {90, 90, 88, 80, 90, 103, 103, 103, 92, 92, 75};
	
	/**
	 * Six hours in seconds (21600); each full period spent in `elapseTime` may add one poop.
	 */
	static final float POOP_CD = 60*60*6;
	
	/**
	 * Prefix for room keys only; the food keys `foodSize` and `food<i>` are stored without it.
	 */
	final static String savePrep = "mainroom_";
	
	protected final static int MAX_BUBBLES = 40;
	/**
	 * Bucket x position when shown; the sponge can only be picked up while `cleanTween` sits
	 * exactly at this value.
	 */
	final static int SPONGE_DST = 130;
	
	Texture wallT, floorT, carpetT;
	TextureRegion wallR, floorR, carpetR;
	
	Array<Bubble> bubbles;
	float bubbleT, bucketBubbleT;
	
	Random gen = new Random();
	
	/**
	 * Touch areas in screen coordinates: the mouth takes dropped food, and the others pick up the
	 * sponge and the food or cycle the food.
	 */
	Circle mouthCircle = new Circle(240, 372, 40);
	Circle spongeCircle = new Circle(78, 232, 40);
	Circle foodCircle = new Circle(240, 222, 40);
	Circle nextFoodCircle = new Circle(315, 220, 35);
	Circle prevFoodCircle = new Circle(165, 220, 35);
	
	Tweenable foodDrop, foodArrow;
	
	/**
	 * Per-frame copies of `m`'s touch state, read by the listener, the inner classes and the
	 * update helpers.
	 */
	private boolean justTouched, isTouched;
	public DragableObject dragableFood;
	DragableObject sponge;
	
	float x, y;
	
	
	SpineObject gift;
	float giftT;
	float poopT;
	Poop[] poops = new Poop[3];
	float chewDuration;
	
	
	
	Food currentFood;
	int currentFoodIndex;
	Array<Food> food;
	
	/**
	 * A value of -1 for `decLeft`, `decRight` or `carpet` means none is placed, and `draw` and
	 * `loadTextures` skip it.
	 */
	public int decLeft = -1, decRight = -1, wall = INITIAL_WALL, floor = INITIAL_FLOOR, floorColor, carpet = -1, carpetColor;
	
	private boolean foodActive, tweeningFood;
	
	float guideDeg;
	
	/**
	 * Handle of the looping soap sound; -1 means no loop is playing.
	 */
	long spongeSound;
	
	DragableListener dragFoodListener = new DragableListener(){

		@Override
		public void releasedObject(float x, float y) {
			// Tests the room's copied pointer position rather than the release arguments.
			if(mouthCircle.contains(MainRoom.this.x, MainRoom.this.y)){
				// Eating is only allowed while hunger is below 1; otherwise the chicken plays the
				// refuse animation and the food is kept.
				if(g.stats.stat[Stats.HUNGER] < 1){
					currentFood.quantity--;
					// Chewing lasts as long as the mood-specific chew animation; while it runs,
					// `updateFood` adds 0.003 hunger each frame.
					chewDuration = g.chicken.spine.getAnimationDuration(Chicken.moodPrepend[g.chicken.mood] + "_food_chew");
					g.chicken.setAnimation("food_chew", false);
					g.chicken.queueIdle();
					g.playSound(a.eatS, 1);
					dragableFood.reset();
					g.tutorial.stoppedDraggingFood(true);
					// When the last unit is eaten, the entry is dropped and `setFood` picks
					// whatever now sits at `currentFoodIndex`, wrapping to 0 past the end; with
					// nothing left, `currentFood` stays null.
					if(currentFood.quantity <= 0){
						food.removeValue(currentFood, true);
						currentFood = null;
						setFood(false, false);
					}
				}else{
					g.chicken.setAnimation("food_refuse", false);
					g.chicken.queueIdle();
				}
			}else{
				// A drop away from the mouth returns the chicken to idle, unless it is still
				// chewing.
				if(!g.chicken.anim("food_chew")){
					g.chicken.setIdle();
					g.tutorial.stoppedDraggingFood(false);
				}
			}
		}
		
	};
	
	private boolean cleanTweenActive;
	Tweenable cleanTween;
	
	Circle dirtCirc0 = new Circle(186, 328, 40), dirtCirc1 = new Circle(265, 319, 40);
	Circle dirtCirc2 = new Circle(188, 381, 40), dirtCirc3 = new Circle(292, 375, 40);
	Circle dirtCircle[] = new Circle[]{dirtCirc0, dirtCirc1, dirtCirc2, dirtCirc3};

	SpineObject plate;
	
	float delta;
	
	/**
	 * `loadData` must run before `loadTextures`, because the texture file names come from the
	 * loaded `wall`, `floor` and `carpet`.
	 */
	MainRoom(Game g){
		super(g);
		
		bubbles = new Array<Bubble>();
		food = new Array<MainRoom.Food>();
		
		cleanTween = new Tweenable();
		foodDrop = new Tweenable();
		foodArrow = new Tweenable();
		
		dragableFood = new DragableObject(g);
		dragableFood.setListener(dragFoodListener);
		
		sponge = new DragableObject(g, 50, 250);
		
		plate = new SpineObject(g, a.plateD);
		plate.setPosition(240, 345);
		plate.setAnimation("falling", false);
		plate.setListener(new SpineListener(){

			@Override
			public void onEvent(String animation) {
				if(animation.equals("fall_sound")) playSound(a.plate_fallS, 0.5f);
			}
			
		});
		
		loadData();
		loadTextures();
		
		
		gift = new SpineObject(g, a.giftD);
		gift.setPosition(240, 230);
	}
	
	
	
	
	
	private void playSound(Sound s, float volume){
		g.playSound(s, volume);
	}
	
	/**
	 * Real-time gift timer; only `elapseTime` compares it to `GIFT_CD` and shows the gift.
	 */
	public void updateAlways(float delta){
		giftT += delta;
	}
	
	public void elapseTime(int minutes){
		
		// Example: `giftT` 35000 plus 20 minutes gives 36200, which is at least 36000, so the
		// timer resets to 0 (dropping the 200 overshoot) and the gift appears.
		if((giftT += minutes*60) >= GIFT_CD){
			giftT = 0;
			gift.setAnimation("idle", true);
		}
		poopT += minutes*60;
		// Each POOP_CD leaves a poop at a free spot, at most three.
		for(; poopT >= POOP_CD; poopT -= POOP_CD){
			int id = MathUtils.random(2);
			// Probes the slots cyclically from a random start; if all three are full, nothing is
			// added.
			for(int i = 0; i < 3 && poops[id] != null; i++) id = (id + 1) % 3;
			if(poops[id] == null) poops[id] = new Poop(id);
		}
				
	}
	
	private void loadData(){
		
		// The `floor` key marks that room data was ever saved; otherwise the field defaults stay.
		if(prefs.contains(savePrep + "floor")){
			decLeft = prefs.getInteger(savePrep + "decLeft");
			decRight = prefs.getInteger(savePrep + "decRight");
			wall = prefs.getInteger(savePrep + "wall");
			floor = prefs.getInteger(savePrep + "floor");
			floorColor = prefs.getInteger(savePrep + "floorColor");
			carpet = prefs.getInteger(savePrep + "carpet");
			carpetColor = prefs.getInteger(savePrep + "carpetColor");
			
			giftT = prefs.getFloat(savePrep + "giftT");
			poopT = prefs.getFloat(savePrep + "poopT");
			for(int i = 0; i < 3; i++) if(prefs.getBoolean(savePrep + "poop" + i)) poops[i] = new Poop(i);
		}
		
		// Each entry is stored as `category,index,quantity`; a missing `foodSize` reads as 0 in
		// libGDX `Preferences`, so nothing loads.
		for(int i = 0; i < prefs.getInteger("foodSize");i++){
			String[] parts = prefs.getString("food" + i).split(",");
			
			int category = Integer.parseInt(parts[0]);
			int index = Integer.parseInt(parts[1]);
			int quantity = Integer.parseInt(parts[2]);
			
			food.add(new Food(category, index, quantity));
		}
	}
	
	public void saveData(){
		prefs.putInteger(savePrep + "decLeft", decLeft);
		prefs.putInteger(savePrep + "decRight", decRight);
		prefs.putInteger(savePrep + "wall", wall);
		prefs.putInteger(savePrep + "floor", floor);
		prefs.putInteger(savePrep + "floorColor", floorColor);
		prefs.putInteger(savePrep + "carpet", carpet);
		prefs.putInteger(savePrep + "carpetColor", carpetColor);
		
		prefs.putFloat(savePrep + "giftT", giftT);
		prefs.putFloat(savePrep + "poopT", poopT);
		// A poop already being collected (`scaleDown`) is saved as absent.
		for(int i = 0; i < 3; i++) prefs.putBoolean(savePrep + "poop" + i, poops[i] != null && !poops[i].scaleDown);
		
		prefs.putInteger("foodSize", food.size);
		for(int i = 0; i < food.size;i++){
			Food f = food.get(i);
			prefs.putString("food" + i, Integer.toString(f.category) + "," + Integer.toString(f.index) + "," + Integer.toString(f.quantity));
		}
	}
	
	/**
	 * Raises the quantity of a matching entry, or appends a new one with quantity 1.
	 */
	public void addFood(int category, int index){
		boolean contains = false;
		for(Food f : food){
			if(f.category == category && f.index == index){
				f.quantity++;
				contains = true;
			}
		}
		
		if(!contains) food.add(new Food(category, index, 1));
	}
	
	/**
	 * Only reacts once the cooldown has put the gift in its `idle` animation. A roll below 0.15
	 * gives a card when more can be obtained. Otherwise a roll below 0.23 gives a diamond, which
	 * is 8% normally but 23% when cards are capped. Anything else gives 50 coins.
	 */
	public void updateGift(){
		if(m.justTouched && gift.animationActive("idle")){
			
			g.playSound(a.presentS, 1);
			
			float f = MathUtils.random();
			
			if(f < 0.15f && g.stickers.canObtainMoreCards()){
				g.stickers.cardsAvailable++;
				gift.setAnimation("open_cards", false);
			}
			else if(f < 0.23f){
				g.diamonds++;
				gift.setAnimation("open_diamond", false);
			}
			else{
				g.coins+=50;
				gift.setAnimation("open_coin", false);
			}
		}
	}
	
	/**
	 * Touch state is copied first, because the cleaning, food and poop code below read the copies.
	 */
	void update(float delta){
		this.delta = delta;
		x = m.x;
		y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		
		updateCleaning();
		updateFood();
		for(int i = 0; i < 3; i++) if(poops[i] != null){
			poops[i].update();
			// A poop is dropped only after its collect animation has shrunk it to scale 0.
			if(poops[i].scale == 0) poops[i] = null;
		}
	}
	
	/**
	 * Same mapping as the drop tween: `foodDrop` going from 0 to 1 moves the food from y 810 to y
	 * 200.
	 */
	public void fixFoodOrigin(){
		dragableFood.forcePosition(239, 810 - foodDrop.getX()*610);
	}
	
	private void updateFood(){
		// Refills the plate with the entry at `currentFoodIndex` after it was emptied.
		if(foodActive && currentFood == null && food.size > 0) setFood(false, true);
		
		if(chewDuration > 0){
			chewDuration -= delta;
			g.stats.modifyStat(Stats.HUNGER, 0.003f);
		}
		
		// While showing, the food falls into place; while hiding, `foodDrop` runs 0 to 1 again and
		// slides the food and plate 300 px to the right.
		if(tweeningFood){
			if(foodActive){
				dragableFood.forcePosition(239, 810 - foodDrop.getX()*610);
			}else{
				dragableFood.forcePosition(239 + foodDrop.getX()*300, dragableFood.getY());
				plate.setX(240 + foodDrop.getX()*300);
			}
		}
		
		// Dragging and taps only work once the plate is shown and its tween has finished.
		if(foodActive && !tweeningFood){
			dragableFood.update(delta, x, y, isTouched);
		
			if(justTouched){
				if(foodCircle.contains(x, y)){
					if(currentFood != null){
						dragableFood.startDraging();
						if(!g.chicken.anim("food_chew")){
							g.chicken.setAnimation("food_open", false);
							g.chicken.queueAnimation("food_idle", true);
						}
					}else{
						// Empty plate opens the food category in the shop
						if(!g.tutorial.active){
							g.shop.setLoadCustomCategory(Shop.FOOD);
							g.roomToLoad = g.shop;
							g.roomTransition.start(Game.GAME_TO_ROOM);
						}
					}
				}else if(prevFoodCircle.contains(x, y)){
					setFood(true, false);
				}else if(nextFoodCircle.contains(x, y)){
					setFood(true, true);
				}
			}
		}
	}
	
	public void draw(){

		b.disableBlending();
		// Floor and wall are drawn with blending off. The floor is tinted only when its id is
		// listed as colorable.
		if(Tools.arrayContainsValue(Colored.MAINROOM_FLOOR, floor)) b.setColor(Colors.FLOOR[floorColor][0]/255f, Colors.FLOOR[floorColor][1]/255f, Colors.FLOOR[floorColor][2]/255f, 1);
		b.draw(floorR, 0, 120);
		b.setColor(Color.WHITE);
		b.draw(wallR, 0, 380);
		
		
		b.enableBlending();
		
		if(carpet > -1){
			// The carpet tint uses the `Colors.WALL` palette, indexed by `carpetColor`.
			if(Tools.arrayContainsValue(Colored.MAINROOM_CARPET, carpet)) b.setColor(Colors.WALL[carpetColor][0]/255f, Colors.WALL[carpetColor][1]/255f, Colors.WALL[carpetColor][2]/255f, 1);
			m.drawTexture(carpetR, 240, 275, false, false, 1, 0);
			b.setColor(Color.WHITE);
		}
		
		// Decorations are centered horizontally at x 90 and x 405.
		if(decLeft > -1) b.draw(a.decLeftR[decLeft], 90 - a.w(a.decLeftR[decLeft])/2, 330);
		if(decRight > -1) b.draw(a.decRightR[decRight], 405 - a.w(a.decRightR[decRight])/2, 330);
		for(Poop p : poops) if(p != null) p.draw();
		
	}
	
	void drawInFront(){
		a.font.getData().setScale(0.65f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, g.name, 0, 175, 480, Align.center, true);
		
		if(cleanTween.getX() > 0){
			b.draw(a.bucketR, -120 + cleanTween.getX(), 230);
			if(cleanTweenActive) sponge.forcePosition(cleanTween.getX() - 50, 230);
			sponge.draw(a.spongeR, 1, 0);
			
			// While the bucket is visible, it emits one bubble every 0.2 to 0.5 s.
			if((bucketBubbleT -= delta) < 0){
				bucketBubbleT = MathUtils.random(0.2f, 0.5f);
				bubbles.add(new Bubble(cleanTween.getX() - 62, 325, 30, 5));
			}
		}
		
		if(foodActive || tweeningFood){
			plate.render(delta*1.3f);
			if(currentFood != null){
				b.draw(currentFood.texture, dragableFood.getX() - a.w(currentFood.texture)/2, dragableFood.getY(), a.w(currentFood.texture)/2, 0, a.w(currentFood.texture), a.h(currentFood.texture), 1, 1, 0);
				
				// The count is shown only for more than one unit, and only while the food rests at
				// its origin.
				if(currentFood.quantity > 1 && dragableFood.atOrigin()){
					a.font.getData().setScale(0.4f);
					a.font.setColor(Color.WHITE);
					a.font.draw(b, Integer.toString(currentFood.quantity), dragableFood.getX() + 10, dragableFood.getY() + 10);
				}
				
				if(food.size > 1){
					// As `foodArrow` goes from 0 to 1, the arrows slide from x -75 and x 555 to x
					// 165 and x 315, the centers of `prevFoodCircle` and `nextFoodCircle`.
					m.drawTexture(a.smallArrowR, -75 + foodArrow.getX()*240, 220, true, false, 1, 0);
					m.drawTexture(a.smallArrowR, 555 - foodArrow.getX()*240, 220, false, false, 1, 0);
				}
			}else{
				if(food.size == 0) b.draw(a.foodShortcutR, dragableFood.getX() - a.w(a.foodShortcutR)/2 + 7, dragableFood.getY(), a.w(a.foodShortcutR)/2, 0, a.w(a.foodShortcutR), a.h(a.foodShortcutR), 1, 1, 0);
			}
		}
		
		// Iterates backwards so `removeIndex` does not skip the next bubble.
		for(int i = bubbles.size - 1;i >= 0;i--){
			Bubble bb = bubbles.get(i);
			bb.update();
			bb.draw();
			if(bb.alpha <= 0) bubbles.removeIndex(i);
		}
	}
	
	/**
	 * Ignored while a food tween runs; otherwise it flips visibility and tweens the plate in or
	 * out.
	 */
	public void toggleFood(){
		if(tweeningFood) return;
		
		foodActive = !foodActive;
		g.menu.toggleFoodAnimation(foodActive);
		
		
		if(foodActive){
			tweeningFood = true;
			plate.clearAnimations();
			plate.setX(240);
			plate.setAnimation("falling", false);
			// Resetting `foodDrop` to 0 places the food at y 810 before it bounces down over 2 s
			// after a 0.3 s delay; the arrows start 1.8 s in.
			foodDrop.setX(0);
			dragableFood.forcePosition(239, 810 - foodDrop.getX()*610);
			Tween.to(foodDrop, 0, 2).target(1).delay(0.3f).ease(TweenEquations.easeOutBounce).setCallback(new TweenCallback(){

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					tweeningFood = false;
				}}).start(m.tweenManager);		
			
			Tween.to(foodArrow, 0, 1).target(1).delay(1.8f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
		}
		else{
			tweeningFood = true;
			foodDrop.setX(0);
			// With more than one food, the slide-out waits 0.5 s while the arrow tween, which
			// starts at once, retracts the arrows.
			Tween.to(foodDrop, 0, 1).target(1).delay(food.size > 1 ? 0.5f:0).ease(TweenEquations.easeInOutQuart).setCallback(new TweenCallback(){

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					tweeningFood = false;
				}}).start(m.tweenManager);	
			
			Tween.to(foodArrow, 0, 1).target(0).delay(0).ease(TweenEquations.easeInOutQuart).start(m.tweenManager);	
				
		}
		
		
	}
	
	/**
	 * With `move`, steps the index and wraps it: with 3 foods, forward from 2 gives 0 and back
	 * from 0 gives 2. Without `move`, it only fills a null `currentFood`, clamping an index left
	 * past the end by a removal.
	 */
	private void setFood(boolean move, boolean forward){
		if(currentFood == null || move){
			if(food.size > 0){
				
				if(move) currentFoodIndex += forward ? 1:-1;
				if(currentFoodIndex < 0) currentFoodIndex = food.size - 1;
				else if(currentFoodIndex >= food.size) currentFoodIndex = 0;
				
			
				currentFood = food.get(currentFoodIndex);
				
			}
		}
		
	}
	
	/**
	 * Returns 0 when the food is not owned.
	 */
	public int getFoodQuantity(int category, int index){
		for(Food f : food){
			if(f.category == category && f.index == index) return f.quantity;
		}
		
		return 0;
	}
	
	/**
	 * `carpetT` is null when no carpet was loaded.
	 */
	public void dispose(){
		wallT.dispose();
		floorT.dispose();
		if(carpetT != null) carpetT.dispose();
	}
	
	/**
	 * The wall and floor regions are cut at fixed sizes of 480x420 and 480x260, drawn at y 380 and
	 * y 120.
	 */
	public void loadTextures(){
		wallT = new Texture(Gdx.files.internal("wall/wall" + wall + ".png"));
		wallR = new TextureRegion(wallT, 0, 0, 480, 420);
		
		floorT = new Texture(Gdx.files.internal("floor/floor" + floor + ".png"));
		floorR = new TextureRegion(floorT, 0, 0, 480, 260);
		
		if(carpet > -1){
			carpetT = new Texture(Gdx.files.internal("carpet/carpet" + carpet + ".png"));
			carpetR = new TextureRegion(carpetT, 0, 0, CARPET_WIDTH[carpet], CARPET_HEIGHT[carpet]);
		}
		
	}
	
	/**
	 * Direction comes from the current position: from 0 the bucket slides to 130 with
	 * `easeOutBack`, otherwise back to 0 with `easeInBack`. The call is ignored while a slide
	 * runs.
	 */
	public void toggleCleaning(){
		if(cleanTweenActive) return;
		
		cleanTweenActive = true;
		Tween.to(cleanTween, 0, 0.8f).target(cleanTween.getX() == 0 ? SPONGE_DST:0)
		.setCallback(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				cleanTweenActive = false;
			}}).ease(cleanTween.getX() == 0 ? TweenEquations.easeOutBack:TweenEquations.easeInBack).start(m.tweenManager);
	}
	
	void updateCleaning(){
		// Pickup needs the bucket fully out, the sponge resting at its origin, and a fresh touch
		// inside `spongeCircle`.
		if(cleanTween.getX() == SPONGE_DST && sponge.atOrigin() && justTouched && spongeCircle.contains(x, y)) sponge.startDraging();
		
		sponge.update(delta, x, y, isTouched);
		if(sponge.draging()){
			if(g.chicken.mainRoomBounds.contains(x, y)){
				if((bubbleT -= delta) < 0){
					// Over the chicken, the sponge emits a bubble every 0.05 to 0.1 s, up to
					// `MAX_BUBBLES` at once.
					if(bubbles.size < MAX_BUBBLES){
						bubbleT = MathUtils.random(0.05f, 0.1f);
						bubbles.add(new Bubble(x, y, 30, 0));
					}
				}
			}
		
			// Every dirt spot whose circle contains the pointer is cleaned; `dirtCircle` has four
			// entries, indexed up to `Chicken.DIRT_SPOTS`.
			for(int i = 0;i < Chicken.DIRT_SPOTS;i++){
				if(dirtCircle[i].contains(x, y)){
					g.chicken.cleanSpot(i);
				}
			}
			
			if(g.soundOn && spongeSound == -1) spongeSound = a.soap_bubblesS.loop();
		}else{
			if(spongeSound != -1){
				a.soap_bubblesS.stop(spongeSound);
				spongeSound = -1;
			}
		}
	}
	
	/**
	 * Each bubble rises at 70*size px/s, sways 10*size px sideways and fades at 0.7 per second, so
	 * it lasts about 1.43 s before `drawInFront` removes it.
	 */
	class Bubble{
		float alpha = 1, size = MathUtils.random(0.5f, 1), deg = MathUtils.random(360), posX, posY;
		
		Bubble(float posX, float posY, float rangeX, float rangeY){
			this.posX = posX + MathUtils.random(-rangeX, rangeX);
			this.posY = posY + MathUtils.random(-rangeY, rangeY);
		}
		
		void update(){
			deg += 80*delta*size;
			posY += 70*delta*size;
			alpha -= 0.7f*delta;
		}
		
		void draw(){
			b.setColor(1, 1, 1, Math.max(alpha, 0));
			m.drawTexture(a.bubbleR, posX + MathUtils.sinDeg(deg)*10*size, posY, false, false, size, 0);
			b.setColor(Color.WHITE);
		}
	}

	/**
	 * One poop sits at one of three fixed spots chosen by `id`, with two animated flies.
	 */
	class Poop{
		final float[] posX = new float[]{407, 303, 401};
		final float[] posY = new float[]{291, 236, 202};
		
		Circle bounds;
		int id;
		boolean scaleDown;
		
		float mult;
		float scale = 1;
		
		float deg;
		
		float width;
		float height;
		
		float bugFrameT, bugDeg;
		int bugFrame;
		
		Poop(int id){
			bounds = new Circle();
			this.id = id;
			bounds.set(posX[id], posY[id], 40);
			
			width = a.w(a.poopR);
			height = a.h(a.poopR);
			
			mult = MathUtils.random(0.5f, 1.3f);
			
			bugDeg = MathUtils.random(360);
		}
		
		void update(){
			deg += 100*delta*mult;
			
			// Alternates the fly frame between 0 and 1 every 0.2 s.
			if((bugFrameT += delta) > 0.2f){
				bugFrameT = 0;
				if(++bugFrame > 1) bugFrame = 0;
			}
			
			// A tap pays one coin only once, because `scaleDown` then blocks repeats and shrinks
			// the poop at 3 per second, taking about 0.33 s.
			if(justTouched && bounds.contains(x, y) && !scaleDown){
				scaleDown = true;
				g.addCoins(1);
				g.playSound(a.coinS, 0.6f);
				g.coinArray.add(new Coin(g, bounds.x, bounds.y));
			}
			
			if(scaleDown){
				if((scale -= delta*3) < 0) scale = 0;
			}
		}
		
		void draw(){
			// Wobbles by scaling around the bottom-center origin, with slightly different width
			// and height amplitudes.
			b.draw(a.poopR, bounds.x - width/2, bounds.y - height/2, width/2, 0, width, height, scale*(1 + 0.02f*MathUtils.sinDeg(-deg)), scale*(1 + 0.05f*MathUtils.sinDeg(deg)), 0);

			bugDeg += 120*delta;
			// The flies fade out with the poop's scale.
			b.setColor(1, 1, 1, scale);
 			b.draw(a.gardenFlyR[bugFrame], bounds.x - 10 + 15*MathUtils.cosDeg(bugDeg), bounds.y + 5 + 10*MathUtils.sinDeg(bugDeg));
			b.draw(a.gardenFlyR[bugFrame], bounds.x - 5 + 15*MathUtils.cosDeg(-0.4f*bugDeg), bounds.y + 10 + 10*MathUtils.sinDeg(-0.6f*bugDeg));
			b.setColor(Color.WHITE);
		}
	}
	
	/**
	 * One inventory entry; its texture is picked from the asset array matching its category, and
	 * an unmatched category leaves it null.
	 */
	class Food{
		int category, index, quantity;
		TextureRegion texture;
		
		Food(int category, int index, int quantity){
			this.category = category;
			this.index = index;
			this.quantity = quantity;
			
			switch(category){
				case Shop.FOOD_VEGETABLE: texture = a.vegetableR[index]; break;
				case Shop.FOOD_CANDY: texture = a.candyR[index]; break;
				case Shop.FOOD_JUNK: texture = a.junkR[index]; break;
				case Shop.FOOD_DRINK: texture = a.drinkR[index]; break;
				case Shop.FOOD_PASTRY: texture = a.pastryR[index]; break;
			}
		}
	}
}
