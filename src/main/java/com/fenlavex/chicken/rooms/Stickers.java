/*
 * Runs a sticker album: the player opens boxes to get a random card not yet owned, drags it onto
 * its own slot in a six-page album of nine slots per page, and can buy more boxes with diamonds
 * through a sliding prompt. Each update copies the touch state from g.m, then handles either the
 * prompt's buttons or the album. Gesture callbacks write menuPos and flingVel, which updateSwipe
 * clamps and snaps to the nearest page. The box animation's "done" event picks the card and
 * activates the dragable, whose release listener marks the card owned when it is dropped on the
 * matching slot. load must run before update or draw, because it creates the Spine objects and
 * textures they use.
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.DragableListener;
import com.fenlavex.chicken.interfaces.SpineListener;
import com.fenlavex.chicken.utils.DragableObject;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;

public class Stickers extends RoomHandler {

	// Constants
	static final int NO_CARD = -1, THEMES = 6;
	/**
	 * promptTween's X slides from 0 (hidden) to this value (fully shown); drawPromptPurchase
	 * shifts the prompt by X minus this, so at 0 it sits 680 px below its place.
	 */
	static final float PROMPT_DST = 680;
	
	// Cards
	static final float[]
		CLR_RARE = {193, 169, 230},
		CLR_EPIC = {248, 223,  10};
	
	/**
	 * Indices are zero-based and nine to a page, so rare cards are slots 5 to 7 of each page
	 * (page*9+5..7) and epic cards are slot 8; the number shown on screen is the index plus one.
	 */
	static final int[]
		RARE_CARDS = new int[]{5,6,7,14,15,16,23,24,25,32,33,34,41,42,43,50,51,52,59,60,61},
		EPIC_CARDS = new int[]{8,17,26,35,44,53,62};
	
	// Game data
	int cardsCollected,
		page;
	/**
	 * Unopened boxes. Opening a box takes one and a diamond purchase adds one; a first run starts
	 * with 3.
	 */
	public int cardsAvailable;
	/**
	 * Index into cardR and cardObtained, or NO_CARD; it is saved, so a card drawn but not yet
	 * placed survives a restart.
	 */
	int cardBeingPlaced;			// Card in dragable object
	/**
	 * Page i is centred when menuPos is -520*i. updateSwipe adds flingVel to menuPos each frame,
	 * and cardDeg is the phase in degrees of the waiting card's bob.
	 */
	float menuPos, flingVel, cardDeg;
	boolean[] cardObtained;
	
	// Input data
	boolean 
		justTouched, isTouched;
	/**
	 * Copied from g.m at the start of update, so the gesture callbacks and updateSwipe read the
	 * same frame's input.
	 */
	float x, y, delta;
	
	// Textures
	TextureAtlas 
		animationA,
		placeAnimationA,
		atlas;
	Texture 
		backgroundT;
	TextureRegion
		arrowRightR,
		buyCardR,
		cardsCollectedR,
		idEpicR, idNormalR, idRareR,
		promptCardR,
		pageDotR,
		pickCardR,
		promptNoCoinsR,
		promptR,
		outlineR;
	TextureRegion[]
		backgroundR,
		cardR;
	
	// Spine data
	SkeletonData 
		animationD, placeAnimationD;
	SpineObject spine, spinePlace;
    
	// Hitboxes
	Circle
		exitCirc,
		promptDeclineCirc,
		promptCoinsCirc, promptDiamondsCirc;
	Rectangle takeCardRect, cardRect;
	/**
	 * Slot hitboxes in screen space; they do not move with menuPos, so slot i on the visible page
	 * holds card page*9+i.
	 */
	Rectangle[] placeCardRect;
	
	DragableObject dragable;
	
	DragableListener dragableListener = new DragableListener() {
		
		@Override
		public void releasedObject(float x, float y) {
			// Place card object. Find the card slot it was released on
			for (int i = 0; i < 9; i++) {
				if (placeCardRect[i].contains(x, y)) {
					// For example, page 2 and slot 4 give card 22; only a drop on that card's own
					// slot changes any state here.
					int slotCard = page * 9 + i;
					
					// If this slot belongs to the card being placed
					if (slotCard == cardBeingPlaced) {
						cardObtained[cardBeingPlaced] = true;
						dragable.setActive(false);
						
						// Draw placed animation
						spinePlace.clearAnimations();
						
						// Each placed card gives 50 experience.
						g.stats.addExperience(50);
						
						spinePlace.setPosition(placeCardRect[i].x + placeCardRect[i].width / 2,
											   placeCardRect[i].y + placeCardRect[i].height / 2);
						
						// Check if it is epic or rare
						if (Tools.arrayContainsValue(RARE_CARDS, cardBeingPlaced)) {
							spinePlace.setAnimation("rare", false);
							g.playSound(a.stickers_rareS, 1f);
						} else if (Tools.arrayContainsValue(EPIC_CARDS, cardBeingPlaced)) {
							spinePlace.setAnimation("epic", false);
							g.playSound(a.stickers_epicS, 1f);
						} else  {
							spinePlace.setAnimation("normal", false);
							g.playSound(a.stickers_normalS, 1f);
						}
						
						// Going back to NO_CARD lets update open the next box and makes the saved
						// state show no pending card.
						cardBeingPlaced = NO_CARD;
						getCardsCollected();
						break;
					}
				}
			}
		}
	};
	
	SpineListener spineListener = new SpineListener() {
		
		@Override
		public void onEvent(String event) {
			// Open new box
			if (event.equals("done")) {
				// Pick random new card that hasn't been obtained yet
				cardBeingPlaced = MathUtils.random(cardR.length - 1);
				// Draws again until it finds a card not yet owned. canObtainMoreCards limits boxes
				// to the number of cards still missing.
				while (cardObtained[cardBeingPlaced]) {
					cardBeingPlaced = MathUtils.random(cardR.length - 1);
				}
				
				dragable.reset();
				// Puts the card where the box animation was drawn (spine is positioned at 240,
				// 400).
				dragable.setPosition(240, 400);
				dragable.setActive(true);
				
				getCardsCollected();
			}
		}
	};
	
	Tweenable promptTween;
	
	ShapeRenderer debug;
	
	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if (canSwipeMenu()) {
				flingVel = 0;
			}
			
			return false;
		}
		
		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			if (canSwipeMenu()) { 
				// Turns px/s into a per-frame step in design units; for example, 1400 px/s at Sx 1
				// gives 40. updateSwipe uses it only while its size is above 3.5.
				flingVel = velocityX / 35 / Tools.Sx; 
			}
			
			return false;
		}
		
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			if (canSwipeMenu()) {
				// Dividing by Tools.Sx converts screen pixels to the 480-wide design space that
				// menuPos uses.
				menuPos += deltaX / Tools.Sx;
			}
			
			// While the box idles, a rightward pan of more than 20 design px in one event plays
			// "break" and opens it. The touch must lie in the band y 293 to 505, taken from the y
			// copied in update rather than from pan's argument.
			if (spine.animationActive("idle") && Stickers.this.y > 293 && Stickers.this.y < 293 + 212 && deltaX / Tools.Sx > 20) {
				spine.setAnimation("break", false);
				g.playSound(a.sticker_openS, 1f);
			}
			
			return false;
		}
	};
	
	GestureDetector detector = new GestureDetector(adapter);
	
// ************************************* Basic ***************************************	
	/**
	 * Constructor.
	 */
	public Stickers(Game g) {
		super(g);
		
		backgroundR = new TextureRegion[THEMES];
		// 54 cards, one for each of the 6 pages × 9 slots.
		cardR = new TextureRegion[54];
		
		// Init hitboxes
		exitCirc = new Circle(448 - 16, 660, 40);
		
		cardObtained = new boolean[cardR.length];
		cardBeingPlaced = NO_CARD;
		// Bottom-left tap area over the box or buy button drawn at 5, 5; cardRect is the
		// bottom-right area where a tap starts dragging the waiting card.
		takeCardRect = new Rectangle(0, 0, 107, 119);
		cardRect = new Rectangle(355, 0, 125, 126);
		placeCardRect = new Rectangle[9];
		promptDeclineCirc = new Circle(367, 484, 45);
		promptCoinsCirc = new Circle(313, 244, 50);
		promptDiamondsCirc = new Circle(167, 244, 50);
		
		dragable = new DragableObject(g, 420, 40);
		dragable.setListener(dragableListener);
		
		debug = new ShapeRenderer();
		promptTween = new Tweenable();
		
		// Place cards hitboxes
		int index = 0;
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 3; x++) {
				// Rows run from the top: for example, x=1 and y=2 (index 7) give a slot at 186,
				// 142.
				placeCardRect[index] = new Rectangle(x * 140 + 46, 484 - 2 - y * 170, 102, 143);
				index++;
			}
		}
		
		loadData();
	}
	
	/**
	 * Update.
	 * @param delta	Time between frames
	 */
	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;
		
		// The prompt counts as showing for any X above 0, so the album stops updating even
		// mid-slide; its buttons respond only once X reaches PROMPT_DST.
		if (promptPurchase()) {
			// When purchase possible
			if (justTouched) {
				if (promptTween.getX() == PROMPT_DST) {
					if (promptDiamondsCirc.contains(x, y)) {
						// One diamond buys one box, and only while canObtainMoreCards allows it.
						if (g.diamonds >= 1 && canObtainMoreCards()) {
							g.diamonds--;
							cardsAvailable++;
							
							togglePromptPurchase();
						}
					} else if (promptDeclineCirc.contains(x, y)) {
						togglePromptPurchase();
					}
				}
			}
		} else {
			// Cards
			cardDeg += 340 * delta;
			
			// Update dragable to be able to be dragged again
			if (spine.active() == false) {
				dragable.update(delta, x, y, isTouched);
			}
			
			updateSwipe();
			
			// Sine the card when not dragging
			if (dragable.atOrigin()) {
				// Bobs ±5 px at 340°/s, about one cycle every 1.06 s.
				dragable.setPosition(dragable.getOrigX(), dragable.getOrigY() + MathUtils.sinDeg(cardDeg) * 5);
			} else {
				// Resets the phase so the bob restarts level once the card is back at its origin.
				cardDeg = 0;
			}
				
			// Back button
			if (Gdx.input.isKeyPressed(Keys.BACK) && spine.active() == false) {
				leave();
			}
			
			// Check for touches
			if (justTouched) {
				if (spine.active() == false) {
					if (exitCirc.contains(x, y)) {
						// Leave
						leave();
					} else if (takeCardRect.contains(x, y)) {
						// Open sticker box
						if (cardsAvailable > 0 && cardBeingPlaced == NO_CARD && spine.active() == false) {
							spine.clearAnimations();
							spine.setAnimation("idle", true);
							
							cardsAvailable--;
						} else if (cardsAvailable == 0) {
							// The prompt opens only when no boxes are left; with boxes left but a
							// card pending, the tap is ignored.
							togglePromptPurchase();
						}
					} else if (dragable.atOrigin() && cardBeingPlaced != NO_CARD) {
						if (cardRect.contains(x, y)) {
							dragable.startDraging();
						}
					}
				}
			}
		}
	}

	/**
	 * Save data to local save file.
	 */
	public void saveData() {
		prefs.putInteger("cardBeingPlaced", cardBeingPlaced);
		prefs.putInteger("cardsAvailable", cardsAvailable);
		prefs.putInteger("page", page);
		
		for (int i = 0; i < cardObtained.length; i++) {
			prefs.putBoolean("cardObtained" + i, cardObtained[i]);
		}
	}
	
	/**
	 * Load data from local save file.
	 */
	public void loadData() {
		if (prefs.contains("cardBeingPlaced")) {
			cardBeingPlaced = prefs.getInteger("cardBeingPlaced");
			cardsAvailable = prefs.getInteger("cardsAvailable");
			
			// The page is restored through menuPos; updateSwipe recomputes page from menuPos on
			// the next frame.
			menuPos = -520 * prefs.getInteger("page");
			
			for (int i = 0; i < cardObtained.length; i++) {
				cardObtained[i] = prefs.getBoolean("cardObtained" + i);
			}
			
			if (cardBeingPlaced != NO_CARD) {
				// Brings back the pending card so it can be dragged again.
				dragable.setActive(true);
			}
			
			getCardsCollected();
		} else {
			// Default items
			cardsAvailable = 3;
		}
	}
	
	/**
	 * Create room.
	 */
	@Override
	public void load() {
		g.m.setOrientation(true);
		g.room = this;
		
		Gdx.input.setInputProcessor(detector);
		
		loadTextures();
	}
	
	/**
	 * Get amount of collected cards.
	 */
	int getCardsCollected() {
		int count = 0;
		for (int i = 0; i < cardObtained.length; i++) {
			if (cardObtained[i]) {
				count++;
			}
		}
		
		// Also caches the count in cardsCollected, which draw shows as collected/total.
		return cardsCollected = count;
	}
	
	/**
	 * Return true if you are allowed to get more cards.
	 */
	public boolean canObtainMoreCards() {
		cardsCollected = getCardsCollected();
		
		// Owned, unopened and pending cards together must stay below the total; for example, 50 +
		// 3 + 1 = 54 is not below 54, so no more boxes are allowed.
		return cardsCollected + cardsAvailable + (cardBeingPlaced != NO_CARD ? 1 : 0) < cardR.length;
	}
	
	/**
	 * Load textures.
	 */
	private void loadTextures() {
		// Atlas
		atlas = new TextureAtlas(Gdx.files.internal("stickers/items.atlas"));
		animationA = new TextureAtlas(Gdx.files.internal("stickers/animation/skeleton.atlas"));
		placeAnimationA = new TextureAtlas(Gdx.files.internal("stickers/placeAnimation/skeleton.atlas"));
		
		// Texture
		backgroundT = new Texture(Gdx.files.internal("stickers/backgrounds.png"));
		
		for (int i = 0; i < THEMES; i++) {
			// backgrounds.png stacks one 480×100 strip per theme.
			backgroundR[i] = new TextureRegion(backgroundT, 0, i * 100, 480, 100);
		}
		
		// Spines
		animationD = a.createSkeletonData(animationA, "stickers/animation", 1);
		placeAnimationD = a.createSkeletonData(placeAnimationA, "stickers/placeAnimation", 1);

		spine = new SpineObject(g, animationD);
		spine.setListener(spineListener);
		spine.setPosition(240, 400);
		
		spinePlace = new SpineObject(g, placeAnimationD);
		
		promptCardR = animationA.findRegion("card");
		
		// Images
		arrowRightR = atlas.findRegion("arrowRight");
		buyCardR = atlas.findRegion("buyCard");
		cardsCollectedR = atlas.findRegion("cardsCollected");
		idEpicR = atlas.findRegion("idEpic");
		idNormalR = atlas.findRegion("idNormal");
		idRareR = atlas.findRegion("idRare");
		outlineR = atlas.findRegion("outline");
		pickCardR = atlas.findRegion("pickCard");
		pageDotR = atlas.findRegion("pageDot");
		promptR = atlas.findRegion("prompt");
		promptNoCoinsR = atlas.findRegion("promptNoCoins");
		
		for (int i = 0; i < cardR.length; i++) {
			// Regions are named card0 to card53, matching the card indices.
			cardR[i] = atlas.findRegion("card" + i);
		}
	}
	
	/**
	 * Dispose of textures.
	 */
	@Override
	public void dispose() {
		atlas.dispose();
		animationA.dispose();
		placeAnimationA.dispose();
		backgroundT.dispose();
		
		// Null values
		spine = null;
		spinePlace = null;
	}
	
	/**
	 * Leave the room.
	 */
	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		
		// Detaching the detector stops pan and fling from moving the album during the transition.
		Gdx.input.setInputProcessor(null);
	}
	
// ************************************* Draw ***************************************	
	
	/**
	 * Draw.
	 */
	@Override
	public void draw() {
		Gdx.gl.glClearColor(0.4f, 0.4f, 0.4f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		b.begin();
		
		int index = 0;
		
		// Draw background
		b.disableBlending();
		// Each page tiles its strip 8 times up to 800 px, and pages sit 520 apart, leaving a 40 px
		// gap.
		for (int z = 0; z < THEMES; z++) {
			for (int y = 0; y < 8; y++) {
				b.draw(backgroundR[z], 0 + z * 520 + menuPos, 0 + y * 100, 480, 100);
			}
		}
		b.enableBlending();
		
		// Boxes
		if (cardsAvailable > 0) {
			b.draw(pickCardR, 5, 5);
			
			// Draw amount available
			a.font.setColor(Color.WHITE);
			a.font.getData().setScale(0.45f);
			a.font.draw(b, Integer.toString(cardsAvailable), 23, 101, 100, Align.center, true);
		} else {
			b.draw(buyCardR, 5, 5);
		}
		
		// Dots
		for (int i = 0; i < backgroundR.length; i++) {
			if (page == i) {
				// Current page's dot alpha falls from 1 when centred to 0.3 half a page (260 px)
				// away; at 130 px it is 0.65.
				float fade = 0.3f + (1 - Math.abs(i * -520 - menuPos) / 260) * 0.7f;
				b.setColor(1, 1, 1, fade);
			} else {
				b.setColor(1, 1, 1, 0.3f);
			}
			// Dots are spaced 35 apart around x 240; (6-1)*35/2 is integer division and gives 87.
			b.draw(a.pageDotR, MathUtils.round(240f - a.w(a.pageDotR) / 2f + i * 35 - (backgroundR.length - 1) * 35 / 2), 20);
			b.setColor(Color.WHITE);
		}
		
		index = 0;
		
		// Cards
		for (int z = 0; z < THEMES; z++) {
			for (int y = 0; y < 3; y++) {
				for (int x = 0; x < 3; x++) {
					if (cardObtained[index]) {
						// index runs page, then row, then column, matching page*9+i in the release
						// listener.
						b.draw(cardR[index], 46 + x * 140 + z * 520 + menuPos, 482 - y * 170);
					} else {
						b.draw(outlineR, 46 + x * 140 + z * 520 + menuPos, 482 - y * 170);
					}
					
					// The badge is centred on the slot (51 is half the 102-px slot width) and sits
					// at 460 - 170*row.
					drawCardNumber(index, 46 + 51 + x * 140 + z * 520 + menuPos, 558 - y * 170 + -98);
					
					index++;
				}
			}
		}

		// Movable card
		if (dragable.active()) {
			dragable.draw(cardR[cardBeingPlaced], 1, 0);
			drawCardNumber(cardBeingPlaced, dragable.getX(), dragable.getY() + 36);
		}
		
		if (spinePlace.active()) {
			spinePlace.render(delta);
		}
		
		// Number of cards collected
		b.draw(cardsCollectedR, 300, 680 - 38);
		
		a.font.setColor(Color.WHITE);
		a.font.getData().setScale(0.55f);
		a.font.draw(b, cardsCollected + "/" + cardR.length, 88, 680, 200, Align.right, true);
		
		// Exit
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
		
		// Diamonds and prompt
		drawPromptPurchase();
		g.drawDiamonds(8, 680 - 37);
		
		// Spine
		if (spine.active()) {
			// The dark overlay follows the alpha of the animation's "card" slot, up to 0.8.
			b.setColor(1, 1, 1, spine.getSkel().findSlot("card").getColor().a * 0.8f);
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
			spine.render(delta);
		}
		
		b.end();
	}
	
	/**
	 * Draw debug stuff.
	 */
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		
		// Draw card slot hitboxes
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		for (int i = 0; i < 9; i++) {
			debug.rect(placeCardRect[i].x, placeCardRect[i].y, placeCardRect[i].width, placeCardRect[i].height);
		}
		debug.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * Draw the correct card id.
	 * @param cardNumber		Number to draw.
	 * @param x					Relative X
	 * @param y					Relative Y
	 */
	void drawCardNumber(int cardNumber, float x, float y) {
		if (Tools.arrayContainsValue(RARE_CARDS, cardNumber)) {
			b.draw(idRareR, x - a.w(idRareR) / 2, y);
		} else if (Tools.arrayContainsValue(EPIC_CARDS, cardNumber)) {
			b.draw(idEpicR, x - a.w(idEpicR) / 2, y);
		} else {
			b.draw(idNormalR, x - a.w(idNormalR) / 2, y);
		}
		
		a.font.getData().setScale(0.45f);
		a.font.draw(b, Integer.toString(cardNumber + 1), x - 51, y + 31, 102, Align.center, true);
	}

	/**
	 * True if you can swipe the card menu.
	 */
	boolean canSwipeMenu() {
		// Swiping is blocked during the box animation, while dragging, and while the prompt shows.
		return !spine.active() && !dragable.draging() && !promptPurchase();
	}
	
	// Cap menu swipe
	void updateSwipe() {
		// Below 3.5 the fling no longer moves the album and snapping takes over.
		if (flingVel > 3.5f || flingVel < -3.5f) {
			menuPos += flingVel;
		}
		
		// Decays 7% per frame; a fling of 40 drops under 3.5 after about 34 frames.
		flingVel *= 0.93f;
		
		// Allows 80 px of overscroll past the first and last pages, and stops the fling there.
		if (menuPos > 80) {
			menuPos = 80;
			flingVel = 0;
		}
		
		if (menuPos < -520 * 5 - 80) {
			menuPos = -520 * 5 - 80;
			flingVel = 0;
		}
		
		float closestDst = 999;
		int closestPageIndex = -1;
		for (int i = 0; i < THEMES; i++) {
			float worldPageIndex = -520 * i;
			// Picks the page whose centre is nearest menuPos; no page can be 999 away, so one is
			// always chosen.
			if (Math.abs(menuPos - worldPageIndex) < closestDst) {
				closestDst = Math.abs(menuPos - worldPageIndex);
				closestPageIndex = i;
			}
		}
		
		page = closestPageIndex;
		
		// Snaps only when the finger is up, or while a card is being dragged (pan does not move
		// the album then).
		if (isTouched == false || dragable.draging()) {
			if (flingVel < -3.5f || flingVel > 3.5f) {
				// Nothing
			} else {
				float worldPageIndex = page * -520;
				
				if (menuPos > worldPageIndex) {
					// Speed grows with distance: 60·delta·(0.1 + d/20); for example, d=200 at 1/60
					// s moves 10.1 px. The clamp below stops overshoot.
					menuPos -= 60f * delta * (0.1f + Math.abs(worldPageIndex - menuPos) / 20);
					
					if (menuPos < worldPageIndex) menuPos = worldPageIndex;
				} else if (menuPos < worldPageIndex) {
					menuPos += 60f * delta * (0.1f + Math.abs(worldPageIndex - menuPos) / 20);
					
					if (menuPos > worldPageIndex) menuPos = worldPageIndex;
				}
			}
		}
	}

// ************************************* Prompt purchase ***************************************	
	/**
	 * Toggle the prompt between being on screen and off screen.
	 */
	private void togglePromptPurchase() {
		g.playSound(a.changeRoomS, 1f);
		
		boolean on = promptPurchase();
		
		// Type 0 animates promptTween's X over 0.6 s; easeOutBack overshoots when opening and
		// easeInBack pulls back first when closing.
		Tween.to(promptTween, 0, 0.6f)
		.target(on ? 0 : PROMPT_DST)
		.ease(on ? TweenEquations.easeInBack : TweenEquations.easeOutBack)
		.start(m.tweenManager);
	}
	
	/**
	 * True if the prompt to purchase items is showing.
	 */
	private boolean promptPurchase() {
		return promptTween.getX() > 0;
	}
	
	/**
	 * Draw the purchase prompt.
	 */
	private void drawPromptPurchase() {
		if (this.promptPurchase() == false) return;
		
		// 0 when fully shown, -PROMPT_DST when hidden.
		float yOrigin = -PROMPT_DST + promptTween.getX();

		// Shaded background
		this.b.setColor(1,1,1,promptTween.getX() / PROMPT_DST * 0.5f);
		
		this.b.draw(a.blackR, 0, 0, 480, 800);
		
		this.b.setColor(Color.WHITE);
		
		// Buttons
		m.drawTexture(promptR, 240, 350 + yOrigin, false, false, 1, 0);
		m.drawTexture(promptNoCoinsR, promptCoinsCirc.x, promptCoinsCirc.y + yOrigin, false, false, 1, 0);
		m.drawTexture((g.diamonds >= 1) ? a.promptDiamondsR : a.promptNoDiamondsR, promptDiamondsCirc.x, 
											promptDiamondsCirc.y + yOrigin, false, false, 1, 0);
		
		a.font.getData().setScale(0.45f);
		a.font.setColor(Color.WHITE);
		
		// Labels centred over the buttons: 249 plus half of 130 gives 314, near promptCoinsCirc.x
		// 313; 104 plus 65 gives 169, near promptDiamondsCirc.x 167.
		a.font.draw(b, "-", 1 * 116 + 133, yOrigin + 311, 130, Align.center, false);
		a.font.draw(b, "1", 104, yOrigin + 311, 130, Align.center, false);
		
		m.drawTexture(promptCardR, 240, 405 + yOrigin, false, false, 1, 0);
	}
}
