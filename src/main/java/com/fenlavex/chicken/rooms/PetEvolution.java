/*
 * Runs a pet room where pets drop in from above the screen, can be dragged onto a resting pet of
 * the same level to merge into one higher level, and, from level 2 up, wander around and poop when
 * tapped. Gesture callbacks record intent (which pet is dragged, menu scroll, fling speed), while
 * update() copies the pointer state from g.m each frame and drives the overlays, pets, poops and
 * spawn timer, and draw() renders everything in layers. The x value of each Tweenable doubles as a
 * progress flag that the methods share: petopediaTween runs from 0 to 1, promptTween from 0 to
 * PROMPT_DST, and promptTutorial from 0 to TUTORIAL_DST. load() must run before update() or
 * draw(), because it creates the textures and the spine objects that pets and overlays use.
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.DragableListener;
import com.fenlavex.chicken.interfaces.SpineListener;
import com.fenlavex.chicken.utils.DragableObject;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;

import java.util.Comparator;

public class PetEvolution extends RoomHandler {
	public static final int EGGS = 2;
	/**
	 * Sizes petR, so pet levels run from 0 to 10, and checkForEvolution refuses to merge pets at
	 * level 10.
	 */
	public static final int EVOLUTIONS_MADE = 11;
	
	TextureAtlas 				atlas;
	/**
	 * Indexed by pet level and filled by Tools.loadArray from the regions named "pet".
	 */
	TextureRegion[] 			petR = new TextureRegion[EVOLUTIONS_MADE];
	TextureRegion 				backgroundR, menuR, petopediaR, separatorR, 
								poopR, promptR, promptNoCoinsR, questionMarkR, button_tutorialR;
	
	Tweenable 					petopediaTween;
	
	TextureAtlas 				smokeA, evolutionA, tutorialA;
	SkeletonData 				smokeD, evolutionD, tutorialD;
	boolean 					isTouched, justTouched, shownInstructions;
	/**
	 * x and y hold the pointer position copied from g.m in update(). menuPos is the horizontal
	 * scroll of the petopedia row, kept between -840 and 0 by updateSwipe. sortT and spawnCD are
	 * countdown timers in seconds.
	 */
	float 						x, y, delta, menuPos, flingVel, sortT,
								spawnCD;
	float 						yOffset = 0;
	/**
	 * evolutionsUnlocked is the highest level any pet has reached. petToPurchase is the menu slot
	 * picked for the purchase prompt.
	 */
	int 						evolutionsUnlocked, petToPurchase;
	SpineObject 				evolution, tutorial;
	Pet 						petBeingDragged;
	
	/**
	 * These are the tween values of a fully open prompt and tutorial. The drawing code subtracts
	 * them to get a slide offset, so at 0 the panel sits 680 or 800 units below its resting place.
	 */
	static final float PROMPT_DST = 680, TUTORIAL_DST = 800;
	
	/**
	 * Hit areas in the fixed 480x800 screen space. The purchase circles are tested without the
	 * prompt's slide offset, so they only match the drawn buttons when the prompt is fully open.
	 */
	Circle 						exitCirc = new Circle(432, 634, 40),
								petopediaCirc = new Circle(48, 634, 40),
								closePetopedia = new Circle(443, 185, 35),
								closeTutorial = new Circle(392, 562, 45),
								promptDeclineCirc = new Circle(367, 484, 45),
								promptCoinsCirc = new Circle(313, 244, 50),
								promptDiamondsCirc = new Circle(167, 244, 50),
								tutorialCirc = new Circle(352, 634, 40);
								
	public Array<Pet>			pets = new Array<Pet>();
	Array<Poop>					poops = new Array<Poop>();
	GestureDetector.GestureAdapter	adapter;
	GestureDetector				detector;
	Tweenable 					promptTween,
								promptTutorial;
	Sort 						sorter;
	
	public PetEvolution (Game game) {
		super(game);
		// The callbacks ignore their own coordinate arguments and use PetEvolution.this.x and y,
		// which are the pointer position from the last update().
		adapter = new GestureDetector.GestureAdapter() {
			@Override
			public boolean tap (float x, float y, int count, int button) {
				// Pets react to taps only when the pointer is not over an open petopedia strip and
				// neither prompt is showing. Only the first resting pet of level 2 or more under
				// the pointer poops.
				if (outsidePetopedia() && !promptPurchase() && !promptTutorial()) {
					for (Pet pet : pets) {
						if (!pet.bounds.contains(PetEvolution.this.x, PetEvolution.this.y))
							continue;
						if (pet.falling)
							continue;
						if (pet.level < 2)
							continue;
						// Your pet takes a poo
						pet.poop();
						break;
					}
				}
				if (petopediaActive()) {
					// Menu slots are 120 units wide and start at menuPos. For example, with
					// menuPos at -240 and x at 300, floor(540 / 120) gives slot 4. buyPet rejects
					// slots that cannot be bought.
					int index = MathUtils.floor((PetEvolution.this.x - menuPos) / 120);
					buyPet(index);
				}
				return false;
			}
			
			@Override
			public boolean pan (float x, float y, float deltaX,
					float deltaY) {
				// The first non-falling pet under the pointer is picked up. The petBeingDragged
				// check stops a second pet from starting while one is still held. The pet's
				// release listener clears it again.
				if (outsidePetopedia() && !promptPurchase() && !promptTutorial()) {
					for (Pet pet : pets) {
						if (!pet.bounds.contains(PetEvolution.this.x, PetEvolution.this.y))
							continue;
						if (petBeingDragged != null)
							continue;
						if (pet.falling)
							continue;
						pet.dragable.startDraging();
						petBeingDragged = pet;
						break;
					}
				}
				if (petopediaActive())
					menuPos += deltaX / Tools.Sx;
				return false;
			}
			
			@Override
			public boolean fling (float velocityX, float velocityY, int button) {
				if (petopediaActive())
					flingVel = velocityX/35/Tools.Sx;
				return false;
			}
			
			@Override
			public boolean touchDown (float x, float y, int pointer, int button) {
				// A new touch on the open menu stops any fling momentum still running.
				if (petopediaActive())
					flingVel = 0;
				return false;
			}
		};
		detector = new GestureDetector(adapter);
		
		// Tweens
		petopediaTween = new Tweenable();
		promptTween = new Tweenable();
		promptTutorial = new Tweenable();
		
		sorter = new Sort();

		// Loading here means saved pets exist before load() gives them a size and a spine.
		loadData();
	}
	
	/**
	 * Writes one numbered group of keys per pet, and petSize tells loadData how many groups to
	 * read back. A falling pet is saved at dropY, so it reloads already standing where it would
	 * have landed.
	 */
	public void saveData () {
		prefs.putBoolean("shownInstructions", shownInstructions);
		
		prefs.putInteger("evolutionsUnlocked", evolutionsUnlocked);
		prefs.putInteger("petSize", pets.size);
		for (int i = 0; i < pets.size; i++) {
			Pet pet = pets.get(i);
			prefs.putInteger("petLevel" + i, pet.level);
			prefs.putFloat("petX" + i, pet.bounds.x);
			prefs.putFloat("petY" + i, pet.falling ? pet.dropY : pet.bounds.y);
		}
	}
	
	/**
	 * Appends the saved pets to pets without clearing the list first. Each pet is built without a
	 * spine; load() adds the spine later, and setSavedValues marks the pet as standing still.
	 */
	public void loadData () {
		shownInstructions = prefs.getBoolean("shownInstructions", false);
		evolutionsUnlocked = prefs.getInteger("evolutionsUnlocked", 0);
		int size = prefs.getInteger("petSize", 0);
		for (int i = 0; i < size; i++) {
			Pet pet = new Pet(false);
			pet.setSavedValues(prefs.getInteger("petLevel" + i, 0), prefs.getFloat("petX" + i, 0), prefs.getFloat("petY" + i, 0));
			pets.add(pet);
		}
	}

	/**
	 * Steps run in a fixed order. An open tutorial or a running evolution overlay returns early,
	 * so pets, poops, spawning and buttons all freeze until it is dismissed.
	 */
	@Override
	public void update (float delta) {
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;
		// Tutorial popup
		if (promptTutorial.getX() > 0) {
			if (justTouched && closeTutorial.contains(x, y)) {
				// Closing works only once the tutorial is fully open, so a tap while it is sliding
				// is ignored.
				if (promptTutorial.getX() == TUTORIAL_DST) {
					toggleTutorial();
				}
			}
			return;
		}
		// Evolution animation blocks everything else until it is dismissed
		if (evolution.active()) {
			// Taps do nothing while the "evolve" animation plays. Only once the looping "idle"
			// follows can a tap clear the overlay.
			if (evolution.animationActive("idle") && justTouched) {
				evolution.clearAnimations();
			}
			return;
		}
		/**
		 * Shown instructions for the first time
		 */
		if (!shownInstructions && !g.roomTransition.active()) {
			toggleTutorial();
			shownInstructions = true;
		}
		// Handle swiping
		updateSwipe();
		// The prompt takes input only when fully open. Buying costs one diamond and adds a new
		// falling pet at the chosen level. setSize runs again because the constructor sized the
		// pet for level 0.
		if (justTouched && promptTween.getX() == PROMPT_DST) {
			if (promptDiamondsCirc.contains(x, y) && g.diamonds >= 1) {
				g.diamonds--;
				Pet pet = new Pet(true);
				pet.level = petToPurchase;
				pet.setSize();
				pet.setAnimation();
				pets.add(pet);
				togglePromptPurchase();
			} else if (promptDeclineCirc.contains(x, y)) {
				togglePromptPurchase();
			}
		}
		// Loops backwards so that removeIndex does not skip the pet after a removed one. The
		// merged-away pet's endless tween is killed so the tween manager does not keep it alive.
		for (int i = pets.size-1; i >= 0; i--) {
			Pet pet = pets.get(i);
			pet.update();
			if (pet.inActive) {
				m.tweenManager.killTarget(pet.tween);
				pets.removeIndex(i);
			}
		}
		// Alpha starts at 4 and loses 1 per second, so each poop lasts about four seconds.
		for (int i = poops.size-1; i >= 0; i--) {
			Poop poop = poops.get(i);
			poop.update();
			if (poop.alpha <= 0) {
				poops.removeIndex(i);
			}
		}
		// Re-sorts the draw order once a second instead of every frame.
		if ((sortT -= delta) < 0) {
			sortT = 1;
			arrangeDrawOrder();
		}
		// The timer only counts down while there are fewer than 10 level-0 pets. It starts at 0,
		// so the first pet spawns on the first counted frame, then one every 2.8 to 3.6 seconds.
		if (noobPetCount() < 10)
			spawnCD -= delta;
		if (spawnCD < 0) {
			spawnCD = MathUtils.random(2.8f, 3.6f);
			pets.add(new Pet(true));
		}
		/**
		 * Exit Button
		 */
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			leave();
		}
		/**
		 * Click buttons
		 */
		if (justTouched && !promptPurchase()) {
			if (exitCirc.contains(x, y)) {
				leave();
			} else if (tutorialCirc.contains(x, y)) {
				toggleTutorial();
			} else if (petopediaCirc.contains(x, y) && petopediaTween.getX() <= 0) {
				Tween.to(petopediaTween, 0, 1f).target(1).ease(TweenEquations.easeInOutQuint).start(m.tweenManager);
			} else if ((closePetopedia.contains(x, y) || petopediaCirc.contains(x, y)) && petopediaTween.getX() == 1) {
				Tween.to(petopediaTween, 0, 1f).target(0).ease(TweenEquations.easeInOutQuint).start(m.tweenManager);
			}
		}
	}
	
	/**
	 * Sorts pets by descending y, so pets higher on screen are drawn first and lower ones overlap
	 * them. The int cast makes pets less than one unit apart compare as equal.
	 */
	void arrangeDrawOrder () {
		sorter.sort(pets, new Comparator<Pet>() {
			public int compare(Pet p, Pet p2) {
				return (int)(p2.bounds.y - p.bounds.y);
			}
		});
	}

	/**
	 * loadTextures must run before the loop, because setSize reads petR and setSpine needs smokeD.
	 */
	@Override
	public void load () {
		g.m.setOrientation(true);
		g.room = this;
		loadTextures();
		// Set input processor
		Gdx.input.setInputProcessor(detector);
		for (Pet pet : pets) {
			pet.setSize();
			pet.setSpine(true);
		}
	}
	
	private void loadTextures () {
		atlas = new TextureAtlas(Gdx.files.internal("pet_evolve/items.atlas"));
		smokeA = new TextureAtlas(Gdx.files.internal("pet_evolve/animations/skeleton.atlas"));
		smokeD = a.createSkeletonData(smokeA, "pet_evolve/animations", 1);
		evolutionA = new TextureAtlas(Gdx.files.internal("pet_evolve/evolution/skeleton.atlas"));
		evolutionD = a.createSkeletonData(evolutionA, "pet_evolve/evolution", 1);
		tutorialA = new TextureAtlas(Gdx.files.internal("pet_evolve/tutorial/skeleton.atlas"));
		tutorialD = a.createSkeletonData(tutorialA, "pet_evolve/tutorial", 1);
		evolution = new SpineObject(g, evolutionD);
		evolution.setPosition(240, 400);
		tutorial = new SpineObject(g, tutorialD);
		tutorial.setPosition(240, 400);
		tutorial.setAnimation("animation", true);
		
		backgroundR = atlas.findRegion("background");
		menuR = atlas.findRegion("menu");
		petopediaR = atlas.findRegion("petopedia");
		separatorR = atlas.findRegion("separator");
		poopR = atlas.findRegion("poop");
		promptR = atlas.findRegion("prompt");
		promptNoCoinsR = atlas.findRegion("promptNoCoins");
		questionMarkR = atlas.findRegion("questionMark");
		button_tutorialR = atlas.findRegion("button_tutorial");
		Tools.loadArray(atlas, petR, "pet");
	}
	
	/**
	 * Pets keep their level and position but drop their spine, so the next load() can rebuild it
	 * from freshly loaded skeleton data.
	 */
	@Override
	public void dispose() {
		atlas.dispose();
		smokeA.dispose();
		evolutionA.dispose();
		tutorialA.dispose();
		evolution = null;
		tutorial = null;
		for (Pet pet : pets) {
			pet.setSpine(false);
		}
	}
	
	/**
	 * Clearing the input processor stops gestures reaching this room during the transition.
	 */
	private void leave () {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		Gdx.input.setInputProcessor(null);
	}

	/**
	 * Layers from back to front: the opaque background drawn with blending off, poops, resting
	 * pets, falling pets, the dragged pet, buttons, the menu, the purchase prompt, diamonds, the
	 * tutorial, and last the evolution overlay.
	 */
	@Override
	public void draw () {
		b.begin();
		b.disableBlending();
		
		/** 
		 * Background
		 */
		b.draw(backgroundR, 0, 0, 480, 800);
		
		b.enableBlending();
		
		/**
		 * Poops
		 */
		for (Poop poop : poops) {
			poop.draw();
		}
		
		/**
		 * Pets
		 */
		for (Pet pet : pets) {
			if (pet != petBeingDragged && !pet.falling) {
				pet.draw();
			}
		}
		for (Pet pet : pets) {
			if (pet != petBeingDragged && pet.falling) {
				pet.draw();
			}
		}
		if (petBeingDragged != null)
			petBeingDragged.draw();
		
		// Petopedia
		float petopediaX = petopediaTween.getX();
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		b.draw(button_tutorialR, tutorialCirc.x - a.w(button_tutorialR)/2, tutorialCirc.y - a.h(button_tutorialR)/2);
		// The petopedia button turns a full 360 degrees as the menu opens.
		m.drawTexture(petopediaR, petopediaCirc.x, petopediaCirc.y, false, false, 1, 360*petopediaX);
		
		drawMenu();
		// Purchasing pet window
		drawPromptPurchase();
		
		// Draw resources
		g.drawDiamonds(8, 555);
		drawPromptTutorial();
		
		if (evolution.active()) {
			b.setColor(1, 1, 1, 0.7f);
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(Color.WHITE);
			evolution.render(delta);
			// Shows the newly reached level's image, scaled by the Y scale of the animation's
			// Text_Evo bone so it grows along with the animation.
			m.drawTexture(petR[evolutionsUnlocked], 240, 400, false, false, evolution.getSkel().findBone("Text_Evo").getScaleY(), 0);
		}
		b.end();
	}
	
	private void drawPromptTutorial () {
		if (promptTutorial.getX() <= 0)
			return;
		// At x = 800 the offset is 0. At x = 400 the panel is 400 below its resting place, and the
		// backdrop is at 0.35 alpha.
		final float OFFSET = promptTutorial.getX() - TUTORIAL_DST;
		b.setColor(1, 1, 1, (promptTutorial.getX()/TUTORIAL_DST) * 0.7f);
		b.draw(a.blackR, 0, 0, 480, 800);
		b.setColor(Color.WHITE);
		tutorial.setPosition(250, OFFSET + 400);
		if (promptTutorial.getX() == TUTORIAL_DST)
			tutorial.update(delta);
		tutorial.draw();
	}
	
	/**
	 * Counts level-0 pets, which update() uses to cap automatic spawning.
	 */
	int noobPetCount () {
		int count = 0;
		for (Pet pet : pets) {
			if (pet.level == 0)
				count++;
		}
		return count;
	}
	
	private void drawMenu() {
		float oPetopedia = petopediaTween.getX();
		if (oPetopedia == 0)
			return;
		// Slides the menu up from -212 when closed to 0 when fully open.
		final float OFFSET = -212 + oPetopedia*212;
		// Menu
		b.draw(menuR, 0, OFFSET);
		// Pets in the menu
		for (int i = 0; i < petR.length; i++) {
			// Locked slots (i above evolutionsUnlocked) keep the black batch colour for the pet
			// drawn next, so it shows as a silhouette; the colour is reset to white after each
			// slot. The diamond marks exactly the slots buyPet accepts: for evolutionsUnlocked =
			// 5, slots 2 and 3.
			if (evolutionsUnlocked < i) {
				b.setColor(Color.BLACK);
				b.draw(questionMarkR, i*120 + 90 + menuPos, 115 + OFFSET);
			} else {
				if (i > 1 && i < evolutionsUnlocked - 1) {
					b.draw(a.diamondR[0], i*120+60+menuPos-a.w(a.diamondR[0])/2, 11 + OFFSET);
				}
			}
			b.draw(petR[i], i*120+60-a.w(petR[i])/2+menuPos, 60 + OFFSET);
			b.setColor(Color.WHITE);
		}
	}
	
	class Pet {
		SpineObject 				spine;
		DragableObject 				dragable;
		float 						velocityY, angle, angleT, height, 
									width, dropY, minX, maxX, 
									minY, maxY, touchedT;
		Tweenable 					tween;
		Circle 						bounds = new Circle();
		int 						level;
		DragableListener 			listener = new DragableListener() {
			@Override
			public void releasedObject(float x, float y) {
				petBeingDragged = null;
				checkForEvolution(x, y);
			}
		};
		boolean 					inActive, falling;
		
		static final float 			GRAVITY = 15f;
		
		/**
		 * With a spine, setSize runs first so that the random x and dropY use this level's bounds.
		 * Without one, minX, maxX, minY and maxY are still 0, so both come out 0 until
		 * setSavedValues overwrites them. Every pet starts at y = 900, above the 800-high screen.
		 */
		Pet (boolean hasSpine) {
			if (hasSpine) { 
				setSize();
				setSpine(true);
			}
			bounds.x = MathUtils.random(minX, maxX);
			bounds.y = 900;
			tween = new Tweenable();
			falling = true;
			dropY = MathUtils.random(minY, maxY);
			dragable = new DragableObject(g, bounds.x, bounds.y);
			dragable.setListener(listener);
		}
		
		void setSpine (boolean enabled) {
			if (enabled) {
				spine = new SpineObject(g, smokeD);
				spine.setListener(new SpineListener () {
					@Override
					public void onEvent(String event) {
						// The "change" event is how a merge finishes. checkForEvolution starts
						// "levelUp", and this event raises the level partway through it. Reaching
						// a new highest level gives 50 experience and starts the evolution
						// overlay.
						if (event.equals("change")) {
							level ++;
							setSize();
							setAnimation();
							if (level > evolutionsUnlocked) {
								g.stats.addExperience(50);
								evolutionsUnlocked = level;
								if (evolutionsUnlocked > 0) {
									g.playSound(a.evolve_stageS, 1);
									evolution.setAnimation("evolve", false);
									evolution.addAnimation("idle", true);
								}
							}
						}
					}
				});
			} else {
				spine = null;
			}
		}
		
		void setSavedValues (int level, float x, float y) {
			this.level = level;
			setAnimation();
			falling = false;
			bounds.x = x;
			bounds.y = y;
		}
		
		/**
		 * Restarts an endlessly yoyoing tween on x. Below level 2 it drives a rotation wobble in
		 * draw(). From level 2 up it drives squash and stretch in draw() and the walking speed in
		 * move(). Killing the old tween first stops repeated calls from stacking tweens.
		 */
		void setAnimation () {
			if (level < 2) {
				m.tweenManager.killTarget(tween);
				tween.setX(0);
				Tween.to(tween, 0, MathUtils.random(0.6f, 2.4f)).target(MathUtils.random(0.3f, 1.2f)).repeatYoyo(-1, 0).
					ease(MathUtils.randomBoolean() ? TweenEquations.easeInOutBounce : TweenEquations.easeInOutElastic).start(m.tweenManager);
			} else {
				m.tweenManager.killTarget(tween);
				tween.setX(0);
				Tween.to(tween, 0, MathUtils.random(0.4f, 0.8f)).target(MathUtils.random(0.8f, 1.2f)).repeatYoyo(-1, 0).
					ease(TweenEquations.easeOutBack).start(m.tweenManager);
			}
		}
		
		void setSize () {
			width = a.w(petR[level]);
			height = a.h(petR[level]);
			minX = width/2;
			maxX = 480 - width/2;
			minY = height/2;
			maxY = 570;
			// The hit radius is half the larger side plus 25. For a 100x80 image that gives 75.
			bounds.radius = Math.max(width, height)/2 + 25;
		}
		
		void update () {
			// Clamps the dragged y so a pet cannot be pulled under the open petopedia strip (below
			// 170) or above maxY.
			float y = PetEvolution.this.y;
			if (petopediaTween.getX() > 0 && PetEvolution.this.y < 170)
				y = 170;
			else if (PetEvolution.this.y > maxY)
				y = maxY;
			
			dragable.update(delta, x, y, isTouched);
			if (dragable.draging()) {
				bounds.x = dragable.getX();
				bounds.y = dragable.getY();
			}
			if (falling) {
				// Speeds up downward at 450 units per second squared, until the speed reaches 600
				// units per second.
				if (velocityY > -600) velocityY -= delta*GRAVITY*30;
				bounds.y += velocityY * delta;
				// On landing the pet snaps to dropY, starts its idle tween and plays the smoke
				// animation just below itself.
				if (bounds.y < dropY) {
					bounds.y = dropY;
					falling = false;
					g.playSound(a.evolve_impactS, 1);
					setAnimation();
					spine.setPosition(bounds.x, bounds.y - 20);
					spine.setAnimation("fallSmoke", false);
				}
			} else {
				if (!dragable.draging()) {
					// Only pets of level 2 and up walk around
					if (level >= 2)
						move();
				}
			} 
		}
		
		private void move () {
			// As the tween x rises toward 0.8 and above, the speed drops to 0, so pets pause at
			// the peak of each stretch. A new random heading is picked every 5 to 12 seconds.
			float speed = 0.8f - tween.getX();
			if (speed < 0)
				speed = 0;
			bounds.x += delta*60*speed * MathUtils.cosDeg(angle);
			bounds.y += delta*60*speed * MathUtils.sinDeg(angle);
			bounds.x = MathUtils.clamp(bounds.x, minX, maxX);
			bounds.y = MathUtils.clamp(bounds.y, minY, maxY);
			
			if ((angleT -= delta) < 0) {
				angleT = MathUtils.random(5f, 12f);
				angle = MathUtils.random(360);
			}			
		}
		private void poop () {
			poops.add(new Poop(bounds.x, bounds.y));
			g.playSound(a.evolve_fartS, 1);
		}
		
		/**
		 * Merges only when the release point lies on another resting pet of the same level, and
		 * only below the top level. The other pet is marked inActive and removed on the next
		 * update. This pet's level rises later, on the spine's "change" event.
		 */
		void checkForEvolution (float x, float y) {
			for (Pet pet : pets) {
				if (pet == this || !pet.bounds.contains(x, y)) continue;
				if (pet.level != level || pet.falling)
					continue;
				if (level >= petR.length - 1)
					continue;
				spine.clearAnimations();
				spine.setPosition(bounds.x, bounds.y);
				spine.setAnimation("levelUp", false);
				g.playSound(a.evolveS, 1);
				pet.inActive = true;
				break;
			}
		}
		
		void draw () {
			// Both branches scale and rotate around the bottom centre. Below level 2 the pet
			// rotates between -15 and +15 degrees as the tween runs from 0 to 1. From level 2 up
			// it widens while it flattens.
			if (level < 2)
				b.draw(petR[level], bounds.x - width/2, bounds.y - height/2, width/2, 0, width, height, 
					1, 1, 30*tween.getX() - 15);
			else
				b.draw(petR[level], bounds.x - width/2, bounds.y - height/2, width/2, 0, width, height, 
						0.8f + 0.2f*(1 - tween.getX()), 0.4f + 0.4f*tween.getX(), 0);
			if (spine.active()) {
				spine.render(delta);
			}
		}
	}
	
	/**
	 * Poops drift outward at 120 units per second in a random upward direction (45 to 135 degrees)
	 * until they are 30 to 55 units from where they started. They pulse in scale between 0.8 and
	 * 1.0.
	 */
	class Poop {
		float 						posX, posY, alpha, origX, origY,
									deg, poopAngle, poopDst, scale;

		Poop (float posX, float posY) {
			this.origX = this.posX = posX;
			this.origY= this.posY = posY;
			alpha = 4;
			poopDst = MathUtils.random(30, 55);
			poopAngle = MathUtils.random(45, 135);
		}
		
		void update () {
			alpha -= delta;
			scale = 0.9f + 0.1f*MathUtils.sinDeg(deg += 150*delta);
			if (Tools.dst(posX, posY, origX, origY) < poopDst) {
				posX += delta*120*MathUtils.cosDeg(poopAngle);
				posY += delta*120*MathUtils.sinDeg(poopAngle);
			}
		}
		
		void draw () {
			// Clamping alpha to 1 keeps the poop fully opaque for about three seconds, then it
			// fades out over the last second.
			float alpha = MathUtils.clamp(this.alpha, 0, 1);
			b.setColor(1, 1, 1, alpha);
			m.drawTexture(poopR, posX, posY, false, false, scale, 0);
			b.setColor(1, 1, 1, 1);
		}
	}
	
	void buyPet (int index) {
		// Slots 0 and 1 and the two highest unlocked slots cannot be bought.
		if (index <= 1 || index >= evolutionsUnlocked - 1)
			return;
		petToPurchase = index;
		togglePromptPurchase();
	}
	
	boolean petopediaActive() {
		// True only when the menu is fully open and the pointer is inside its strip (y up to 144)
		// with no prompt showing.
		return petopediaTween.getX() == 1 && y <= 144 && !promptPurchase() && !promptTutorial();
	}

	private boolean outsidePetopedia () {
		return !(petopediaTween.getX() > 0 && y < 170);
	}
	
	/**
	 * A fling moves the menu only while its speed is above 3.5 per frame, and it decays by 7% each
	 * frame. menuPos is held between -(11 - 4) * 120 = -840 and 0, so the last scroll position
	 * still shows four slots.
	 */
	void updateSwipe () {
		if (flingVel > 3.5f || flingVel < -3.5f) {
			menuPos += flingVel;
		}
		flingVel *= 0.93f;
		if (menuPos > 0) {
			menuPos = 0;
			flingVel = 0;
		}
		
		if (menuPos < -(petR.length - 4)*120) {
			menuPos = -(petR.length - 4)*120;
			flingVel = 0;
		}
	}
	
	private void toggleTutorial () {
		g.playSound(a.changeRoomS, 1);
		// The direction comes from the current value, so toggling while the panel is sliding
		// reverses it.
		boolean showing = promptTutorial.getX() > 0;
		Tween.to(promptTutorial, 0, 0.6f).target(showing  ? 0 : TUTORIAL_DST).
		ease(showing  ? TweenEquations.easeInBack : TweenEquations.easeOutBack).
		start(m.tweenManager);
	}
	
	private void togglePromptPurchase () {
		g.playSound(a.changeRoomS, 1);
		boolean showing = promptPurchase();
		Tween.to(promptTween, 0, 0.6f).target(showing  ? 0 : PROMPT_DST).
		ease(showing  ? TweenEquations.easeInBack : TweenEquations.easeOutBack).
		start(m.tweenManager);
	}
	private boolean promptPurchase() {
		return promptTween.getX() > 0;
	}
	private boolean promptTutorial () {
		return promptTutorial.getX() > 0;
	}
	private void drawPromptPurchase () {
		if (!promptPurchase())
			return;
		final float OFFSET = promptTween.getX() - PROMPT_DST;
		// The backdrop fades up to 0.5 alpha as the prompt slides in. The price labels are fixed
		// strings.
		b.setColor(1, 1, 1, (promptTween.getX()/PROMPT_DST) * 0.5f);
		b.draw(a.blackR, 0, 0, 480, 800);
		b.setColor(Color.WHITE);
		
		// Prompt
		m.drawTexture(promptR, 480/2, 350 + OFFSET, false, false, 1, 0);
		// Coins option is always shown as unavailable
		m.drawTexture(promptNoCoinsR, promptCoinsCirc.x, promptCoinsCirc.y + OFFSET, false, false, 1, 0);
		// Diamonds
		m.drawTexture(g.diamonds >= 1 ? a.promptDiamondsR : a.promptNoDiamondsR, 
				promptDiamondsCirc.x, promptDiamondsCirc.y + OFFSET, false, false, 1, 0);
		// Prices
		a.font.getData().setScale(0.45f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, "-", 249, 311 + OFFSET, 130, Align.center, false);
		a.font.draw(b, "1", 104, 311 + OFFSET, 130, Align.center, false);
		// Pet
		m.drawTexture(petR[petToPurchase], 480/2, 405 + OFFSET, false, false, 1, 0);
	}
}
