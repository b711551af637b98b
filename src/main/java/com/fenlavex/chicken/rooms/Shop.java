/*
 * Runs the in-game shop room. Once the item atlas has loaded, it shows pages of 3x3 slots. A page
 * holds category icons (main menu and sub-categories), a sorted list of items for one category, or
 * nine colour swatches for a single item. Taps reach clickedOnSlot from update() on single-page
 * screens and from the gesture adapter's tap on multi-page ones; menu moves call transition.start,
 * whose listener later calls changeCategory to rebuild itemArray. Non-consumable purchases go
 * through a prompt driven by promptTween, and owned items are kept in storage as {category, index,
 * color} triples that saveData and loadData exchange with prefs. Purchases spawn fading Ghost
 * sprites, and menuPos scrolls the pages horizontally.
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.fenlavex.chicken.Chicken;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;
import com.fenlavex.chicken.utils.Tweenable;
import com.fenlavex.chicken.utils.shop.Helper;
import com.fenlavex.chicken.utils.shop.Prices;

import java.util.Comparator;

public class Shop extends RoomHandler {

	/**
	 * Extra upward offset for item textures in EXTRA_Y_CATEGORIES, applied in both the item grid
	 * and the colour picker.
	 */
	final static float EXTRA_Y = 25; //misc
	
	/**
	 * Top-level category ids; main-menu slot s opens category s + 1, so slot 0 opens CLOTHES.
	 */
	public final static int MAIN = 0;
	public final static int CLOTHES = 1;
	public final static int FURNITURE = 2;
	public final static int FOOD = 3;
	public final static int OUTDOOR = 4;
	public final static int GARDEN = 5;
	public final static int PLAYROOM = 6;
	public final static int AQUARIUM = 7;
	
	/**
	 * Item category ids follow parent * 10 + sub-menu slot, which clickedOnSlot relies on: slot 1
	 * inside CLOTHES (1) opens 1 * 10 + 1 = 11, CLOTHES_HAT.
	 */
	public final static int CLOTHES_HAT = 11;
	public final static int CLOTHES_SHIRT = 10;
	public final static int CLOTHES_GLASSES = 12;
	public final static int CLOTHES_PUPIL = 13;
	public final static int CLOTHES_SKIN = 14;
	public final static int CLOTHES_BEARD = 15;
	public final static int CLOTHES_PANTS = 16;
	
	public final static int OUTDOOR_ROOF = 40;
	public final static int OUTDOOR_WINDOW = 41;
	public final static int OUTDOOR_DOOR = 42;
	public final static int OUTDOOR_WALL = 43;
	public final static int OUTDOOR_DEC_RIGHT = 44;
	public final static int OUTDOOR_DEC_LEFT = 45;
	public final static int OUTDOOR_BALL = 46;
	
	public final static int PLAYROOM_WALL = 60;
	public final static int PLAYROOM_FLOOR = 61;
	public final static int PLAYROOM_CARPET = 62;
	public final static int PLAYROOM_DEC_LEFT = 63;
	public final static int PLAYROOM_DEC_RIGHT = 64;
	public final static int PLAYROOM_BALL = 65;
	
	public final static int MAINROOM_WALL = 20;
	public final static int MAINROOM_FLOOR = 21;
	public final static int MAINROOM_CARPET = 22;
	public final static int MAINROOM_DEC_LEFT = 23;
	public final static int MAINROOM_DEC_RIGHT = 24;
	
	/**
	 * Slot 3 of the AQUARIUM sub-menu is handled as fish food by clickedOnSlot instead of opening
	 * a category, so the ids skip from 72 to 74.
	 */
	public final static int AQUARIUM_FISH = 70;
	public final static int AQUARIUM_DEC_LEFT = 71;
	public final static int AQUARIUM_DEC_RIGHT = 72;
	public final static int AQUARIUM_SAND = 74;
	
	public final static int GARDEN_SEEDS = 50;
	public final static int GARDEN_FERTILIZER = 51;
	public final static int GARDEN_SPRAY = 52;
	
	public final static int FOOD_VEGETABLE = 30;
	public final static int FOOD_CANDY = 31;
	public final static int FOOD_JUNK = 32;
	public final static int FOOD_DRINK = 33;
	public final static int FOOD_PASTRY = 34;
	
	/**
	 * Pseudo-category passed to transition.start to open the colour picker; changeCategory handles
	 * it by setting coloredItem and leaving the category field on the item's own category.
	 */
	final static int COLORED_ITEM = 999;
	
	/**
	 * Categories where coloredItem() may send an item to the colour picker; the item index must
	 * also appear in helper.getColoredItemsArray for that category.
	 */
	public final static int[] COLORED_CATEGORIES = 
			{CLOTHES_SHIRT, CLOTHES_HAT, CLOTHES_GLASSES, 
			CLOTHES_BEARD, CLOTHES_PANTS,
			PLAYROOM_FLOOR, PLAYROOM_CARPET,
			MAINROOM_FLOOR, MAINROOM_CARPET};
	
	/**
	 * Items in these categories are bought at once with coins, without the prompt, and show a
	 * quantity badge instead of an equipped marker.
	 */
	final static int[] CONSUMABLE_CATEGORIES = 
			{FOOD_VEGETABLE, FOOD_JUNK, FOOD_DRINK, FOOD_CANDY,
			GARDEN_SEEDS, GARDEN_FERTILIZER, GARDEN_SPRAY, AQUARIUM_FISH};
	
	/**
	 * Categories whose grid shows sub-menu icons from catTexture rather than items; entering one
	 * also records it in subCategory.
	 */
	final static int[] SUB_CATEGORIES = {CLOTHES, FURNITURE, FOOD, OUTDOOR, GARDEN, PLAYROOM, AQUARIUM};
	final static int[] EXTRA_Y_CATEGORIES = {CLOTHES_PANTS};
	
	/**
	 * Sized from the matching Prices tables, so the number of regions filled in updateAssets
	 * follows the length of each price list.
	 */
	public TextureRegion[] shopFishR = new TextureRegion[Prices.FISH.length];
	public TextureRegion[] aqSandR = new TextureRegion[Prices.AQ_SAND.length];
	public TextureRegion[] shopRoofR = new TextureRegion[Prices.OUTDOOR_ROOF.length];
	public TextureRegion[] shopWallR = new TextureRegion[Prices.OUTDOOR_WALL.length];
	public TextureRegion[] shopDecRightR = new TextureRegion[Prices.OUTDOOR_DEC_RIGHT.length];
	public TextureRegion[] playroomWallR = new TextureRegion[Prices.PLAYROOM_WALL.length];
	public TextureRegion[] playroomFloorR = new TextureRegion[Prices.PLAYROOM_FLOOR.length];
	public TextureRegion[] playroomCarpetR = new TextureRegion[Prices.PLAYROOM_CARPET.length];
	
	public TextureRegion[] wallR = new TextureRegion[Prices.MAINROOM_WALL.length];
	public TextureRegion[] floorR = new TextureRegion[Prices.MAINROOM_FLOOR.length];
	public TextureRegion[] skinR = new TextureRegion[Prices.SKIN.length];
	public TextureRegion[] carpetR = new TextureRegion[Prices.MAINROOM_CARPET.length];
	
	Sort sorter;
	Helper helper;
	
	TextureRegion backgroundR, promptR, promptCoinsR, promptDeclineR, shelfR, promptNoCoinsR,
	tagR, levelR, tagColoredR, equippedR,
	shortcutOutdoorR, shortcutGardenR, shortcutAquariumR, shortcutPlayroomR;
	
	/**
	 * Icon arrays for menu screens; catTexture below indexes them by category, so row 0 is the
	 * main menu and row c holds the sub-menu icons of category c.
	 */
	TextureRegion[] mainCatR = new TextureRegion[7],
			mainCat0SubR = new TextureRegion[7],
			mainCat1SubR = new TextureRegion[5],
			mainCat2SubR = new TextureRegion[4],
			mainCat3SubR = new TextureRegion[7],
			mainCat4SubR = new TextureRegion[3],
			mainCat5SubR = new TextureRegion[6],
			mainCat6SubR = new TextureRegion[5],
			mainCat7SubR = new TextureRegion[6];
	
	/**
	 * Lookup used by draw and clickedOnSlot: catTexture[category].length is the number of
	 * clickable icons on a menu screen.
	 */
	TextureRegion[] [] catTexture = 
			{mainCatR, mainCat0SubR, mainCat1SubR, 
			 mainCat2SubR, mainCat3SubR, mainCat4SubR, mainCat5SubR,
			 mainCat6SubR, mainCat7SubR};
	
	/**
	 * Copied from the input state at the start of each update() so every handler in the frame sees
	 * the same touch.
	 */
	boolean isTouched, justTouched;
	GestureDetector detector;
	
	/**
	 * menuPos is the horizontal scroll offset of the pages: 0 shows page 0 and each later page
	 * sits 480 further negative, so page 2 is at -960.
	 */
	float x, y, delta, menuPos;
	
	AssetManager manager;
	
	/**
	 * Its x value is the prompt's progress, from 0 (hidden) to PROMPT_DST (fully shown);
	 * promptPurchase() treats any value above 0 as open.
	 */
	Tweenable promptTween;
	
	/**
	 * promptSlot is the slot that opened the prompt, which in the colour picker is the chosen
	 * colour index; prevCat is the screen an item list returns to; maxPages is ceil(items / 9) for
	 * item lists and 1 otherwise.
	 */
	int category, subCategory, page, prevCat, diamondPrice, coinPrice,
		customCategory, promptSlot, maxPages = 1;
	
	/**
	 * coloredItem is non-null only while the colour picker is open; itemToBeColored holds the
	 * tapped item until the COLORED_ITEM transition ends.
	 */
	Item coloredItem, itemToBeColored;
	
	/**
	 * Per-frame scroll step set by a fling and decayed in updateSwipe.
	 */
	float flingVel;
	
	Array<Item> itemArray;
	
	Array<Ghost> ghosts;

	/**
	 * Owned items as {category, item index, color}; gotItem searches it and saveData persists it.
	 */
	Array<int[]> storage; 
	
	Circle exitCirc, returnCirc, promptDeclineCirc, 
			promptDiamondsCirc, promptCoinsCirc, shortcutCirc;
	
	Rectangle[] slotRect; //rectangles surrounding the 9 slots
	
	TransitionListener listener;
	
	ShapeRenderer debug;
	
	public Transition transition;
	
	boolean loadCustomCategory, previewMoy;
	
	String[] iabListingDetails;
	
	String[] iabBackup = 
		{"1.2 USD", "1.8 USD", "3.2 USD", "4.8 USD", "7.2 USD", "24 USD"};
	
	/**Catch all swipe input on the shop menu. The input cannot be treated within <b>update()</b>
	 *as it may interfere with other parts of the room. It's easier to manage the swipe here,
	 *so that it intercepts input and gives priority to the scroll pane when it's active.
	 */
	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter(){
		
		// Drags move the pages directly; every handler returns false so the events are not
		// consumed.
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			
			if (swipeMenuActive()){
				menuPos += (deltaX / Tools.Sx);
			}
			
			return false;
		}
		
		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			
			if (swipeMenuActive()){
				// Fling velocity is divided by 35 and by Tools.Sx into a per-frame offset that
				// updateSwipe applies while it stays above 3.5 in magnitude.
				flingVel = (velocityX / 35f) / Tools.Sx;
			}
			
			return false;
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			// A new touch stops any running fling so the finger can hold the pages in place.
			if (swipeMenuActive()){
				flingVel = 0;
			}
			
			return false;
		}
		
		@Override
		public boolean tap(float x, float y, int count, int button) {
			// Single-page screens are tapped through update(), so this path only serves multi-page
			// lists, where page * 9 turns the on-screen slot into the item index, e.g. slot 4 on
			// page 1 is item 13.
			if (!swipeMenuActive() || maxPages == 1){
				return false;
			}
			
			for (int slot = 0; slot < slotRect.length; slot++){
				// Tests the shop's own x and y captured in update() rather than the gesture
				// parameters.
				if (slotRect[slot].contains(Shop.this.x, Shop.this.y)){
					clickedOnSlot(slot + (page * 9));
					return false;
				}
			}

			return false;
		}
		
	};

	
	public Shop(Game game){
		super(game);
		
		helper = new Helper(game);
		sorter = new Sort();
		manager = new AssetManager();
		itemArray = new Array<Shop.Item>();
		promptTween = new Tweenable();
		detector = new GestureDetector(adapter);
		debug = new ShapeRenderer();
		ghosts = new Array<Ghost>();
		storage = new Array<int[]>();
		
		transition = new Transition(game);
		transition.setSpeed(6f);
		// Each finished transition calls changeCategory with the value given to transition.start,
		// which is how every menu move reaches its target screen.
		transition.addListener(listener = new TransitionListener(){

			@Override
			public void transitionDone(int category) {
				changeCategory(category);
			}
			
		});
		
		// Buttons sit on a row at y 664 with radius 40, above the slot grid whose top edge is 610,
		// so one tap never hits a button and a slot. The prompt circles are placed for the prompt
		// fully shown.
		exitCirc = new Circle(432, 664, 40);
		returnCirc = new Circle(355, 664, 40);
		shortcutCirc = new Circle(278, 664, 40);
		promptDeclineCirc = new Circle(367, 484, 45);
		promptDiamondsCirc = new Circle(167, 244, 50);
		promptCoinsCirc = new Circle(313, 244, 50);
		
		slotRect = new Rectangle[9];
		
		/**Populate 3x3 Rectangle array**/
		int slot = 0;
		// Slots run left to right, top to bottom: slot 0 is at (0, 435) and slot 8 at (320, 35),
		// each 160 wide and 175 high, matching the item positions used in draw.
		for (int i = 0; i < 3; i++){
			for (int j = 0; j < 3; j++){
				slotRect[slot] = new Rectangle(j * 160, 435 - i * 200, 160, 175);
				slot++;
			}
		}
		
		// Must run after storage is created, since it appends to it.
		loadData();
	}
	
	/**
	 * Writes each entry as "category,index,color" under keys storage0, storage1 and so on, plus
	 * the count; loadData reads only up to that count, so older keys past it are ignored.
	 */
	public void saveData(){

		prefs.putInteger("storageSize", storage.size);
		
		for (int i = 0; i < storage.size; i++){
			int[] s = storage.get(i);
			String ss = Integer.toString(s[0]) + "," + Integer.toString(s[1]) + "," + Integer.toString(s[2]);
			prefs.putString("storage" + i, ss);
		}
	}
	
	void loadData(){
		// On a fresh install the default owned items are added in memory; storageSize then reads
		// as 0, so nothing else is loaded. The defaults reach prefs only when saveData runs.
		if (!prefs.contains("storageSize")){ //add initial starting items
			storage.add(new int[]{Shop.CLOTHES_PUPIL, 0, 0});
			storage.add(new int[]{Shop.CLOTHES_SKIN, 0, 0});
			storage.add(new int[]{Shop.AQUARIUM_DEC_LEFT, 0, 0});
			storage.add(new int[]{Shop.AQUARIUM_DEC_RIGHT, 0, 0});
			storage.add(new int[]{Shop.AQUARIUM_SAND, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_ROOF, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_WALL, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_WINDOW, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_DOOR, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_BALL, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_DEC_RIGHT, 0, 0});
			storage.add(new int[]{Shop.OUTDOOR_DEC_LEFT, 0, 0});
			storage.add(new int[]{Shop.PLAYROOM_WALL, 0, 0});
			storage.add(new int[]{Shop.PLAYROOM_FLOOR, 0, Playroom.INITIAL_FLOOR_COLOR});
			storage.add(new int[]{Shop.PLAYROOM_CARPET, 0, Playroom.INITIAL_CARPET_COLOR});
			storage.add(new int[]{Shop.PLAYROOM_DEC_LEFT, 0, 0});
			storage.add(new int[]{Shop.PLAYROOM_DEC_RIGHT, 0, 0});
			storage.add(new int[]{Shop.PLAYROOM_BALL, 0, 0});
			storage.add(new int[]{Shop.MAINROOM_WALL, 0, 0});
			storage.add(new int[]{Shop.MAINROOM_FLOOR, 12, 0});
		}
		
		int size = prefs.getInteger("storageSize");
		for (int i = 0; i < size; i++){
			// Each entry must split into three integers; a missing key or malformed string throws
			// here.
			String[] s = prefs.getString("storage" + i).split(",");
			int category = Integer.parseInt(s[0]);
			int index = Integer.parseInt(s[1]);
			int color = Integer.parseInt(s[2]);
			
			storage.add(new int[]{category, index, color});
		}
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;
		
		// While the atlas loads nothing else runs, since the texture fields are still unset.
		if (loadingAssets){
			updateAssets();
			return; //don't continue with update()
		}
		
		transition.update(delta);
		
		updateSwipe();
		updatePrompt();
		updateGhostItems(delta);
		
		// BACK is handled only when the prompt is fully hidden or fully shown and no transition
		// runs. On an inner screen it closes an open prompt first; otherwise it steps back one
		// level.
		if (Gdx.input.isKeyPressed(Keys.BACK) && !transition.active() && (promptTween.getX() == 0 || promptTween.getX() == PROMPT_DST)){
			if (category == MAIN){
				leave();
			} else {
				if (promptPurchase()){
					togglePromptPurchase();
				} else {
					returnToLastCategory();
				}
			}
			
		}
		
		// Button and slot taps are ignored while the prompt is open, since updatePrompt handles
		// those, and while a transition runs.
		if (!justTouched || promptPurchase() || transition.active()){
			return;
		}
		
		if (exitCirc.contains(x, y)){
			leave();
		} else if (category != MAIN && returnCirc.contains(x, y)){
			returnToLastCategory();
		} else if (category != MAIN && shortcutCirc.contains(x, y)){
			useShortcut();
		}
		
		if (maxPages == 1){ //don't use Rectangles if multiple pages are loaded as they are matched with specific menu positions.
			for (int slot = 0; slot < slotRect.length; slot++){
				if (slotRect[slot].contains(x, y)){
					clickedOnSlot(slot + (page * 9));

					break;
				}
			}
		}
	}
	
	/**Use the shortcut button to go to an area inside a room from the Shop (e.g. outside, playroom).
	 */
	private void useShortcut(){
		// Only the four sub-categories with a matching room react; in CLOTHES, FURNITURE or FOOD
		// the shortcut area does nothing.
		switch (subCategory){
			case OUTDOOR: g.roomToLoad = g.outdoor; g.roomTransition.start(Game.ROOM_TO_ROOM); break;
			case PLAYROOM: g.roomToLoad = g.playroom; g.roomTransition.start(Game.ROOM_TO_ROOM); break;
			case GARDEN: g.roomToLoad = g.garden; g.roomTransition.start(Game.ROOM_TO_ROOM); break;
			case AQUARIUM: g.roomToLoad = g.aquarium; g.roomTransition.start(Game.ROOM_TO_ROOM); break;
		}
	}
	
	private boolean promptPurchase(){
		return promptTween.getX() > 0;
	}
	
	private void updatePrompt(){
		if (!promptPurchase()){
			return;
		}
		
		// Prompt buttons respond only once the slide-in has finished. The colour argument is
		// promptSlot in the colour picker, where the slot is the colour index, and 0 otherwise. If
		// the chosen currency is short, buyItem fails and the prompt stays open.
		if (justTouched && promptTween.getX() == Shop.PROMPT_DST){
			if (promptCoinsCirc.contains(x, y)){
				if (buyItem(getCorrectItem(promptSlot), coloredItem == null ? 0 : promptSlot, true)){ //success close prompt
					togglePromptPurchase();
				}
			} else if (promptDiamondsCirc.contains(x, y)){
				if (buyItem(getCorrectItem(promptSlot), coloredItem == null ? 0 : promptSlot, false)){ //success close prompt
					togglePromptPurchase();
				}
			} else if (promptDeclineCirc.contains(x, y)){
				togglePromptPurchase();
			}
		}
		
		/**While the prompt purchase is active and moy preview is used, move chicken's eyes **/
		if (subCategory == CLOTHES){
			g.chicken.moveEyesRandomly(delta);
		}
	}
	
	public void clickedOnItem(int slot){
		// Locked items, those whose levelReq is above the player's level, ignore taps entirely.
		boolean playerHasItemLevelReq = g.stats.level >= getCorrectItem(slot).levelReq;
		
		if (!playerHasItemLevelReq){
			return; //don't continue as user is trying to click on an item that's been 'locked'
		}
		
		int itemIndex = getCorrectItem(slot).index;
		// In the colour picker the tapped slot is the colour index; in a plain list the colour
		// owned or bought is 0.
		int itemColor = coloredItem == null ? 0 : slot;
		
		// Order matters: consumables never prompt, colourable items open the picker before
		// ownership is checked, owned items are equipped, and only the rest reach the purchase
		// prompt.
		if (consumablesCategory()){
			buyConsumable(itemArray.get(slot), slot);
		} else if (coloredItem(itemIndex)){
			transition.start(COLORED_ITEM); //wait for transition then changeCategory will be called that way.
			itemToBeColored = itemArray.get(slot);
		} else if (gotItem(itemIndex, itemColor)){
			helper.equipItem(category, itemIndex, itemColor);
			checkForEquippedItems();
		} else {
			previewMoy = subCategory == CLOTHES; //while deciding if the user wants to purchase a clothes item, show moy preview
			
			if (previewMoy){
				helper.setMoyPreviewClothes(category, itemIndex, itemColor); // temporary equip item
			}
			
			//allow user to preview moy before buying item
			
			promptSlot = slot;
			int price = getCorrectItem(slot).price;
			// The diamond price is the coin price divided by 1000, rounded down, with a minimum of
			// 1: 2500 coins costs 2 diamonds and 400 coins costs 1.
			diamondPrice = Math.max(1, MathUtils.floor(price / 1000f));
			coinPrice = price;
			
			togglePromptPurchase();
		}
	}
	
	/**
	 * In the colour picker every slot refers to the same coloredItem; elsewhere the index selects
	 * from itemArray.
	 */
	private Item getCorrectItem(int index){
		return coloredItem == null ? itemArray.get(index) : coloredItem;
	}
	
	private void clickedOnSlot(int slot){
		// Menu screens are bounded by their icon count and item lists by itemArray.size; the
		// colour picker has no bound here because every slot is a swatch. Taps during a transition
		// are dropped.
		if ((mainOrSubMenu() && slot >= catTexture[category].length) || 
		(!mainOrSubMenu() && coloredItem == null && slot >= itemArray.size) || transition.active()){
			return;
		}
		
		if (category == MAIN){
			transition.start(slot + 1);
		} else if (category == AQUARIUM && slot == 3){ //fish food
			buyFishFood(slot);
		} else if (subCategory()){
			// Sub-menu slot s opens category * 10 + s, e.g. slot 2 in OUTDOOR (4) opens 42,
			// OUTDOOR_DOOR.
			transition.start(slot + (category * 10));
		} else {
			clickedOnItem(slot);
		}
	}
	
	private void buyFishFood(int slot){
		// Fish food costs 150 coins and refills foodSupply to 40 only when it is below 40, so a
		// full tank is never charged.
		if (g.coins >= 150 && g.aquarium.foodSupply < 40){
			g.coins -= 150;
			g.aquarium.foodSupply = 40;
			ghosts.add(new Ghost(slot, catTexture[category][slot], 0));
		}
	}
	
	private void changeCategory(int category){ //called at the end of transition
		// Ghosts and the page count reset on every screen change; menuPos does not, and
		// updateSwipe clamps it into the new page range on the next frame.
		itemArray.clear();
		ghosts.clear();
		maxPages = 1;
		
		if (Tools.arrayContainsValue(SUB_CATEGORIES, category)){
			subCategory = category; //set sub category so user can return from colored item
		}
		
		// COLORED_ITEM leaves itemArray empty and maxPages at 1, so the picker shows one page of
		// nine swatches while category still names the item's category for colour lookups.
		if (category == COLORED_ITEM){
			coloredItem = itemToBeColored;
		} else {
			coloredItem = null;
			
			if (category != this.category){ //make sure that the user isn't just reloading the same category for example when buying an item.
				prevCat = this.category;
				this.category = category;
			}
			
			// Items are built only after this.category is set, because Item reads the category to
			// look up its price and state. A null result means the screen is a menu with no items.
			TextureRegion[] catItems = helper.getItemTextures(this.category);
			
			if (catItems != null){
				for (int i = 0; i < catItems.length; i++){
					itemArray.add(new Item(i, catItems[i]));
				}
				
				// Sorting reorders itemArray so slot numbers follow the sorted order, while each
				// Item keeps its original texture index in index.
				sortItemsByPrice();
				
				// For example, 20 items give ceil(20 / 9) = 3 pages.
				maxPages = MathUtils.ceil(catItems.length / 9f);
				
				checkForEquippedItems(); //check if items are equipped from storage
			}
		}
	}
	
	private void buyConsumable(Item item, int slot){
		// Consumables cost coins only; if the balance is short nothing happens.
		if (g.coins >= item.price){
			g.coins -= item.price; //purchase consumable
			g.playSound(a.buy_itemS, 0.5f);
			
			helper.addConsumableItem(category, item.index); //add to consumable items
			ghosts.add(new Ghost(slot, item.texture, 0));
			checkForEquippedItems();
		}
	}
	
	private boolean buyItem(Item item, int slot, boolean purchaseWithCoins){
		// The slot argument here is the colour, not a grid position. Only the chosen currency is
		// checked and charged, using coinPrice and diamondPrice set when the prompt opened.
		if ((purchaseWithCoins && g.coins >= coinPrice) || 
				(!purchaseWithCoins && g.diamonds >= diamondPrice)){
			if (purchaseWithCoins){
				g.coins -= coinPrice;
			} else {
				g.diamonds -= diamondPrice;
			}
			
			addItem(item, slot);
			
			return true;
		}
		
		return false;
	}
	
	private void addItem(Item item, int slot){
		// The new item is equipped at once and appended to storage, which reaches prefs only when
		// saveData runs. The ghost starts at promptSlot and takes the colour as its tint.
		helper.equipItem(category, item.index, slot);
		saveItem(item.index, slot);
		g.playSound(a.buy_itemS, 0.5f);
		ghosts.add(new Ghost(promptSlot, item.texture, slot));
		checkForEquippedItems(); 
	}
	
	private void togglePromptPurchase(){
		// The direction is read before the tween starts. An open prompt slides back to 0 with
		// easeInBack; a closed one slides to PROMPT_DST with easeOutBack, over 0.6 seconds.
		boolean prompt = promptPurchase();
		
		g.playSound(a.changeRoomS, 1f);
		
		Tween.to(promptTween, 0, 0.6f).target(prompt ? 0 : PROMPT_DST).setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			// The callback fires when the tween completes, so clothes are reset whenever the
			// prompt ends closed, including after a purchase.
			if (!promptPurchase()){ //prompt was declined
				g.chicken.resetClothes(); //reset chicken's clothes (to undo moy preview changes)
			}
			}
		}).ease(prompt ? TweenEquations.easeInBack : TweenEquations.easeOutBack).start(m.tweenManager);
	}
	
	private void returnToLastCategory(){
		// Returning from the picker restarts the item's own category, which equals this.category,
		// so changeCategory leaves prevCat untouched and a further BACK still reaches the
		// sub-menu.
		if (coloredItem != null){ //go back from color picking screen
			transition.start(category);
		} else if (subCategory()){ //sub category used directly from <Main> area
			transition.start(MAIN);
		} else { //regular item selection
			// Item lists return to prevCat, the sub-menu they were opened from, e.g. OUTDOOR_ROOF
			// (40) goes back to OUTDOOR (4).
			transition.start(prevCat); 
		}
	}

	@Override
	public void load() {
		g.m.setOrientation(true);
		
		g.room = this;
	
		// Each visit starts on the first page.
		menuPos = 0;
		
		loadAssets();
	}

	private void loadAssets(){
		// The flag makes update() call updateAssets each frame until the atlas is ready.
		loadingAssets = true;
		
		Tools.setupLoadingScreen(g.chicken);
		
		manager.load("shop/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets(){
		
		loadingProgress = manager.getProgress();
		
		// manager.update() returns true once everything queued has loaded, so regions are looked
		// up only in the first frame after loading ends.
		if (manager.update()){
			TextureAtlas shopAtlas = manager.get("shop/items.atlas", TextureAtlas.class);
			
			backgroundR = shopAtlas.findRegion("background");
			promptR = shopAtlas.findRegion("prompt");
			promptCoinsR = shopAtlas.findRegion("promptCoins");
			promptDeclineR = shopAtlas.findRegion("promptDecline");
			promptNoCoinsR = shopAtlas.findRegion("promptNoCoins");
			shelfR = shopAtlas.findRegion("shelf");
			shortcutGardenR = shopAtlas.findRegion("shortcutGarden");
			shortcutAquariumR = shopAtlas.findRegion("shortcutAquarium");
			shortcutOutdoorR = shopAtlas.findRegion("shortcutOutdoor");
			shortcutPlayroomR = shopAtlas.findRegion("shortcutPlayroom");
			tagR = shopAtlas.findRegion("tag");
			levelR = shopAtlas.findRegion("level");
			tagColoredR = shopAtlas.findRegion("tagColored");
			equippedR = shopAtlas.findRegion("equipped");
			
			Tools.loadArray(shopAtlas, mainCatR, "mainCat");
			Tools.loadArray(shopAtlas, mainCat0SubR, "mainCat0Sub");
			Tools.loadArray(shopAtlas, mainCat1SubR, "mainCat1Sub");
			Tools.loadArray(shopAtlas, mainCat2SubR, "mainCat2Sub");
			Tools.loadArray(shopAtlas, mainCat3SubR, "mainCat3Sub");
			Tools.loadArray(shopAtlas, mainCat4SubR, "mainCat4Sub");
			Tools.loadArray(shopAtlas, mainCat5SubR, "mainCat5Sub");
			Tools.loadArray(shopAtlas, mainCat6SubR, "mainCat6Sub");
			Tools.loadArray(shopAtlas, mainCat7SubR, "mainCat7Sub");
			
			Tools.loadArray(shopAtlas, shopFishR, "shopFish");
			Tools.loadArray(shopAtlas, aqSandR, "aqSand");
			Tools.loadArray(shopAtlas, shopRoofR, "shopRoof");
			Tools.loadArray(shopAtlas, shopWallR, "shopWall");
			Tools.loadArray(shopAtlas, shopDecRightR, "shopDecRight");
			Tools.loadArray(shopAtlas, playroomWallR, "playroomWall");
			Tools.loadArray(shopAtlas, playroomFloorR, "playroomFloor");
			Tools.loadArray(shopAtlas, playroomCarpetR, "playroomCarpet");
			
			Tools.loadArray(shopAtlas, wallR, "wall");
			Tools.loadArray(shopAtlas, floorR, "floor");
			Tools.loadArray(shopAtlas, skinR, "skin");
			Tools.loadArray(shopAtlas, carpetR, "carpet");
			
			loadingAssets = false;
			
			// Gesture input is attached only after loading. The category set by
			// setLoadCustomCategory, if any, then opens directly instead of the main menu, and the
			// flag is cleared so later visits start at MAIN.
			Gdx.input.setInputProcessor(detector);
			
			if (loadCustomCategory){
				changeCategory(customCategory);
				loadCustomCategory = false;
			} else {
				changeCategory(MAIN);
			}
		}
	}
	
	@Override
	public void dispose(){ 
		// Detaches gesture input and unloads the atlas, so load() must run again before drawing.
		Gdx.input.setInputProcessor(null);
		manager.clear();
	}
	
	public void leave(){
		// Gesture input is detached at once so swipes stop moving the shop during the room
		// transition.
		g.roomTransition.start(Game.ROOM_TO_GAME);
		Gdx.input.setInputProcessor(null);
	}
	
	@Override
	public void draw(){
		b.begin();
		
		// The background is drawn without blending, then blending is restored for every layer
		// above it.
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		for (int i = 0; i < maxPages; i++){ //draw all shelves
			// One shelf per page, laid 480 apart and shifted by menuPos.
			b.draw(shelfR, (int)(0 + i * 480 + menuPos), 0);
		}
		
		drawPageDot();
		
		// Ghosts are drawn before the grid, so they appear behind the items.
		for (Ghost ghost : ghosts){
			ghost.draw();
		}
		
		// s counts slots across all pages, so it is the item index for itemArray or, in the colour
		// picker, the colour index.
		int s = 0;
		
		for (int i = 0; i < maxPages; i++) {
			for (int row = 0; row < 3; row++){
				for (int column = 0; column < 3; column++){
					// Slot centres match slotRect: column c is centred at 80 + 160c and row r has
					// its base at 490 - 200r, e.g. slot 4 is at (240, 290) on page 0.
					float x = (80 + column * 160) + (i * 480) + menuPos;
					float y = 490 - row * 200;
					
					if (mainOrSubMenu()){ //main or sub category
						if (s < catTexture[category].length){
							drawItem(catTexture[category][s], x, y);
						}
						
						if (category == Shop.AQUARIUM && s == 3){ //fish food, show supply
							// Shows the supply as a percentage of the 40 maximum, e.g. 30 reads
							// 75%, followed by the 150-coin tag.
							drawString(Math.round(g.aquarium.foodSupply / 40f * 100f) + "%", 4 + x, 120 + y, 0.4f);
							drawItem(tagR, x, -52 + y);
							drawString(Integer.toString(150), x, y, 0.5f);
						}
					} else if (coloredItem != null){
						// In the colour picker every slot draws the same item tinted with colour
						// s; pant legs go underneath it and shirt sleeves on top.
						float yExtra = Tools.arrayContainsValue(EXTRA_Y_CATEGORIES, category) ? EXTRA_Y : 0;
						
						if (category == Shop.CLOTHES_PANTS &&
								Tools.arrayContainsValue(Chicken.LEGS, coloredItem.index)){
							drawColoredItem(s, a.legLeftR[coloredItem.index], x - 24, y - 15 + yExtra);
							drawColoredItem(s, a.legRightR[coloredItem.index], x + 24, y - 15 + yExtra);
						}
						
						drawColoredItem(s, coloredItem.texture, x, y + yExtra);
						
						if (category == Shop.CLOTHES_SHIRT &&
								Tools.arrayContainsValue(Chicken.SLEEVES, coloredItem.index)){
							drawColoredItem(s, a.sleeveLeftR[coloredItem.index], x - 50, y + 25);
							drawColoredItem(s, a.sleeveRightR[coloredItem.index], x + 50, y + 25);
						}
						
						drawItem(tagR, x, -52 + y);
						
						// A swatch shows the price unless that colour is owned, and the equipped
						// marker only on the colour currently worn.
						if (!gotItem(coloredItem.index, s)){
							drawString(Integer.toString(coloredItem.price), x, y, 0.5f);
						} else if (coloredItem.equipped && s == coloredItem.color){
							drawItem(equippedR, x, y - 42);
						}
					} else if (s < itemArray.size){ //regular item
						Item item = itemArray.get(s);
						boolean playerHasItemLevelReq = g.stats.level >= item.levelReq;
						
						float yExtra = Tools.arrayContainsValue(EXTRA_Y_CATEGORIES, category) ? EXTRA_Y : 0;
						
						if (!playerHasItemLevelReq){
							b.setColor(1, 1, 1, 0.6f); //set alpha level to indicate that item has not been unlocked
						}
						
						if (category == Shop.CLOTHES_PANTS &&
								Tools.arrayContainsValue(Chicken.LEGS, itemArray.get(s).index)){
							drawItem(a.legLeftR[itemArray.get(s).index], x - 24, y - 15 + yExtra); //legs first, item texture on top.
							drawItem(a.legRightR[itemArray.get(s).index], x + 24, y - 15 + yExtra);
						}
						
						drawItem(itemArray.get(s).texture, x, y + yExtra); //normal item
						
						if (category == Shop.CLOTHES_SHIRT &&
								Tools.arrayContainsValue(Chicken.SLEEVES, itemArray.get(s).index)){
							drawItem(a.sleeveLeftR[itemArray.get(s).index], x - 50, y + 25);
							drawItem(a.sleeveRightR[itemArray.get(s).index], x + 50, y + 25);
						}
						
						b.setColor(Color.WHITE); // reset batch color
						
						if (playerHasItemLevelReq){
							
							if (coloredItem(item.index)){ //item can be coloured, another click will be required from users in order to view color menu
								drawItem(tagColoredR, x, y + (-52));
							}else {
							
								drawItem(tagR, x, y + (-52));
								
								if (gotItem(item.index, 0) && !consumablesCategory()){ //storage of item exists with color of 0, check if it has been equipped
									if (item.equipped){
										drawItem(equippedR, x, y - 42);
									} //no need for else, when equipping/unequipping an item, everything is checked/updated
								} else {
									drawString(Integer.toString(itemArray.get(s).price), x, y, 0.5f);
								}

							}

						} else {
							// Locked items show the level badge and the required level instead of
							// a price tag.
							drawItem(levelR, x, y - 58 + 0); 
							
							a.font.setColor(0.6666667f, 0.5294118f, 0.87058824f, 1); //purple color for level text
							a.font.getData().setScale(0.45f);
							a.font.draw(b, Integer.toString(item.levelReq), x - 60, y + 42 - 58 + 0, 
									120, Align.center, false);
							a.font.setColor(Color.WHITE); //reset color
						}
						
						// Consumables show how many are held once at least one is owned.
						if (consumablesCategory() && item.quantity > 0){
							drawString(Integer.toString(item.quantity), x + 24, y + 34, 0.4f);
						}
					}
					
					s++;
				}
			}
		}
		
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR)/ 2);
		if (category != MAIN){
			b.draw(a.button_returnR, returnCirc.x - a.w(a.button_returnR) / 2, returnCirc.y - a.h(a.button_returnR)/ 2);
		}
		
		drawShortCuts();
		
		/**Current amount of coins **/
		g.drawCoins(0, 800 - 636, true);
		
		if (promptPurchase()){ //show "buy with coins" and "buy with diamonds" option
			// py is 0 when the prompt is fully shown and -680 when hidden, so every prompt element
			// slides up from below the screen as the tween advances.
			float py = promptTween.getX() - PROMPT_DST; //distance in y (offset)
			
			// The dark overlay goes from transparent to half opacity with the tween, e.g. 340 of
			// 680 gives 0.25 alpha.
			b.setColor(1, 1, 1, (promptTween.getX() / PROMPT_DST) * 0.5f); //set alpha as tween progresses
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(Color.WHITE);
			
			m.drawTexture(promptR, 480/2, 350 + py, false, false, 1, 0);
			
			// Each currency button switches to its unavailable texture when the balance is below
			// the price.
			m.drawTexture(g.coins >= coinPrice ? promptCoinsR : promptNoCoinsR, 
			promptCoinsCirc.x, promptCoinsCirc.y + py, false, false, 1, 0);
			m.drawTexture(g.diamonds >= diamondPrice ? a.promptDiamondsR : a.promptNoDiamondsR, 
					promptDiamondsCirc.x, promptDiamondsCirc.y + py, false, false, 1, 0);
			
			a.font.getData().setScale(0.45f);
			a.font.setColor(Color.WHITE);
			a.font.draw(b, Integer.toString(coinPrice), 249, 311 + py, 130, Align.center, false);
			a.font.draw(b, Integer.toString(diamondPrice), 104, 311 + py, 130, Align.center, false);
			
			if (previewMoy){ //show moy with item
				g.chicken.setSize(0.7f);
				g.chicken.draw(480/2, 335 + py, delta);
			} else if (coloredItem != null){
				float scale;
				
				// The preview is tinted with promptSlot, the colour chosen in the picker, and the
				// tint is reset right after.
				setItemColor(promptSlot, 1);
				scale = Tools.getTextureScale(coloredItem.texture, 200, 170);
				m.drawTexture(coloredItem.texture, 480/2, 415 + py, false, false, scale, 0);
				b.setColor(Color.WHITE);
			} else {
				float scale = Tools.getTextureScale(itemArray.get(promptSlot).texture, 180, 160);
				m.drawTexture(itemArray.get(promptSlot).texture, 480/2, 405 + py, false, false, scale, 0);
			}
		}

		b.end();	

		// The transition is drawn after b.end(), over the whole shop.
		transition.draw();
	}
	
	private void drawShortCuts(){
		if (category == MAIN){
			return;
		}
		
		// Keyed on subCategory, so the shortcut stays visible in item lists and in the colour
		// picker under that sub-menu; CLOTHES, FOOD and FURNITURE get no button.
		switch (subCategory){
			case FOOD: //No
			break;
			case FURNITURE: //No
			break;
			case OUTDOOR:
				b.draw(shortcutOutdoorR, shortcutCirc.x - a.w(shortcutOutdoorR) / 2, 
						shortcutCirc.y - a.h(shortcutOutdoorR) / 2);
			break;
			case GARDEN:
				b.draw(shortcutGardenR, shortcutCirc.x - a.w(shortcutGardenR) / 2, 
						shortcutCirc.y - a.h(shortcutGardenR) / 2);
			break;
			case PLAYROOM:
				b.draw(shortcutPlayroomR, shortcutCirc.x - a.w(shortcutPlayroomR) / 2, 
						shortcutCirc.y - a.h(shortcutPlayroomR) / 2);
			break;
			case AQUARIUM:
				b.draw(shortcutAquariumR, shortcutCirc.x - a.w(shortcutAquariumR) / 2, 
						shortcutCirc.y - a.h(shortcutAquariumR) / 2);
			break;	
		}
	}
	
	/**Tint an item texture, uses helper.getColorScheme(category). Be sure to reset colour after usage.
	 * @param slot index in the color scheme
	 */
	void setItemColor(int slot, float alpha){
		// Each colour-scheme row holds red, green and blue values from 0 to 255, indexed by slot,
		// which are scaled to 0 to 1. If the category has no scheme, the tint is left unchanged.
		float[][] colors = helper.getColorScheme(category);
		
		if (colors == null){
			System.out.println(" ** COLOR ERROR ** Unable to retrieve colorScheme, check shop.Helper class and COLORED_CATEGORIES array");
			return;
		}
		
		b.setColor(colors[slot][0] / 255f, colors[slot][1] / 255f, colors[slot][2] / 255f, alpha); //tint item texture
	}
	
	/**
	 * Tints, draws, then resets to opaque white so later draws are not tinted.
	 */
	private void drawColoredItem(int slot, TextureRegion texture, float x, float y){
		setItemColor(slot, 1);
		drawItem(texture, x, y);
		b.setColor(1, 1, 1, 1);
	}
	
	/**
	 * Returns false inside the colour picker, so tapping a swatch goes on to the equip or purchase
	 * branch instead of reopening the picker.
	 */
	private boolean coloredItem(int index){
		return Tools.arrayContainsValue(Shop.COLORED_CATEGORIES, category) && coloredItem == null
				&& Tools.arrayContainsValue(helper.getColoredItemsArray(category), index);
	}
	
	private void drawScaledPriceText(String price, float x, float y){
		if (price.length() > 7){
			drawString(price, x, y - 10, 0.31f);
		} else if (price.length() > 6){
			drawString(price, x, y - 7, 0.36f);
		} else {
			drawString(price, x, y - 6, 0.4f);
		}			
	}
	
	/**
	 * Text is centred in a 120-wide box around x, and the font colour is set to white on each
	 * call.
	 */
	private void drawString(String text, float x, float y, float scale){
		a.font.getData().setScale(scale);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, text, x - 60, y - 12, 120, Align.center, false);
	}
	
	private void drawItem(TextureRegion texture, float x, float y){
		// The texture is scaled to fit a 135 by 140 box and drawn centred on x with its base at y;
		// the bottom-centre origin keeps the base fixed while scaling.
		float scale = Tools.getTextureScale(texture, 135, 140);
		b.draw(texture, x - a.w(texture) / 2, y, 
				a.w(texture) / 2, 0, a.w(texture), a.h(texture), scale, scale, 0);
	}
	
	private void drawPageDot(){
		if (maxPages < 2){
			return;
		}
		
		for (int i = 0; i < maxPages; i++){
			// Dots are 40 apart and centred on x 240: with 3 pages the offset is -(2 * 40 / 2) =
			// -40, so they sit at -40, 0 and +40 around the centre.
			float x = MathUtils.round((240 - a.w(a.pageDotR) / 2) + i * 40 - (maxPages - 1) * 40 / 2);
			// The current page's dot is brightest when menuPos sits exactly on that page and dims
			// as it scrolls away: 130 units off gives (1 - 130 / 260) * 0.7 + 0.3 = 0.65.
			float slideAlpha = ((1f - Math.abs(-480 * i - menuPos) / 260f) * 0.7f) + 0.3f;
			
			b.setColor(1, 1, 1, page == i ? slideAlpha : 0.3f); //if current page, slide from 0.3 to 1.
			b.draw(a.pageDotR, x, 7);
			b.setColor(Color.WHITE);
		}
	}
	
	private void drawDebug(){
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		
		debug.begin(ShapeRenderer.ShapeType.Filled);
		for (int i = 0; i < 9; i++){
			debug.rect(slotRect[i].x, slotRect[i].y, slotRect[i].width, slotRect[i].height);
		}
		debug.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	private boolean mainOrSubMenu(){
		return category == MAIN || subCategory();
	}
	
	private boolean subCategory(){
		return Tools.arrayContainsValue(SUB_CATEGORIES, category);
	}
	
	private boolean consumablesCategory(){
		return Tools.arrayContainsValue(CONSUMABLE_CATEGORIES, category);
	}
	
	/**
	 * Matches only entries of the current category, so the same index and colour owned in another
	 * category do not count; an empty storage returns false.
	 */
	private boolean gotItem(int type, int color){
		for (int i = 0; i < storage.size; i++){
			int[] s = storage.get(i);
			if (s[0] == category && s[1] == type && s[2] == color){
				return true;
			}
		}
		
		return false;
	}
	
	private void saveItem(int type, int color){
		// Appends without checking for duplicates; purchases only reach it after gotItem returned
		// false for that index and colour.
		storage.add(new int[]{category, type, color});
	}
	
	private void checkForEquippedItems(){
		// Called after each equip or purchase so the cached equipped, colour, quantity and level
		// values shown in draw stay current.
		for (int i = 0; i < itemArray.size; i++){
			itemArray.get(i).checkIfEquipped();
		}
		
		if (coloredItem != null){
			coloredItem.checkIfEquipped();
		}
	}
	
	class Item {
		/**
		 * Price is read once at construction; the other fields are refreshed by checkIfEquipped.
		 * Both read the shop's current category, so an Item only matches the category it was built
		 * in.
		 */
		int index, price, color, quantity, levelReq;
		boolean equipped;
		TextureRegion texture;
		
		Item(int index, TextureRegion texture){
			this.index = index;
			this.texture = texture;
			price = helper.getItemPrice(category, index);
			checkIfEquipped();
		}
		
		void checkIfEquipped(){
			equipped = helper.checkIfEquipped(category, index);
			color = helper.getItemColor(category, index);
			quantity = helper.getQuantity(category, index);
			levelReq = helper.getLevelReq(category, index);
		}
	}
	
/**Ghost object which floats upwards from a recently purchased item. Great indicator
 * of completion.
 */
	class Ghost {
		/**
		 * A copy of a bought item's texture that rises from its slot and fades; updateGhostItems
		 * moves it and removes it once invisible.
		 */
		float posX, posY, alpha;
		TextureRegion texture;
		boolean setColor;
		int color;
		
		Ghost(int slot, TextureRegion texture, int color){
			this.texture = texture;
			this.color = color;
			
			// Ghosts created while the colour picker is open are tinted with their colour index
			// when drawn.
			if (coloredItem != null){ //item was coloured
				setColor = true;
			}
			
			// Converts the absolute slot into page, row and column: slot 13 gives page 1, page
			// slot 4, row 1, column 1, so the ghost starts at (720, 290) before menuPos is added.
			int page = MathUtils.floor(slot / 9f);
			int pageSlot = slot % 9;	
			int row = MathUtils.floor(pageSlot / 3f);
			int column = pageSlot;
			
			// Reduces pageSlot to its column, the same as pageSlot % 3.
			if (column >= 3){
				if (column < 6){
					column -= 3;
				} else {
					column -= 6;
				}
			}
			
			posX = (80 + column * 160) + (page * 480);
			posY = 490 - row * 200;
			// Alpha starts at 1.5 and is clamped to 1 when drawn, so the ghost stays opaque for
			// half a second and then fades over one more second.
			alpha = 1.5f;
		}
		
		void update(float delta){
			// Rises 40 units per second.
			posY += (40 * delta);
			alpha -= delta;
		}
		
		void draw(){
			if (setColor){ //tint with the item color, fading with alpha
				setItemColor(color, MathUtils.clamp(alpha, 0, 1));
			} else {
				b.setColor(1, 1, 1, MathUtils.clamp(alpha, 0, 1));
			}
			
			// Adding menuPos keeps the ghost over its slot as the pages scroll.
			drawItem(texture, posX + menuPos, posY);
			
			b.setColor(1, 1, 1, 1);
		}
	}
	
	boolean swipeMenuActive(){
		// Swiping is off while the prompt is open, during a transition or the tutorial, and on
		// single-page screens.
		return !promptPurchase() && maxPages > 1 && !g.tutorial.active && !transition.active();
	}
	
	void updateSwipe(){
		// Below 3.5 in magnitude a fling counts as stopped and the snapping below takes over.
		if (flingVel > 3.5f || flingVel < -3.5f){ //is flinging finger across screen
			menuPos += flingVel;
		}
		
		// The fling speed decays by 7% per frame.
		flingVel *= 0.93f;
		
		// Clamps the scroll to the page range, e.g. 3 pages allow -960 to 0; hitting an edge stops
		// the fling.
		if (menuPos > 0){
			menuPos = 0;
			flingVel = 0;
		}
		
		if (menuPos < (maxPages - 1) * -480){
			menuPos = (maxPages - 1) * -480;
			flingVel = 0;
		}
		
		int closestNum = -1;
		float distance = 999;
		
		for (int i = 0; i < 4; i++){ //check each menu position, find which one is closest to gestureoffsetx 
			float value = (480 * i) * -1;
			
			if (Math.abs(menuPos - value) < distance){
				closestNum = i;
				distance = Math.abs(menuPos - value);
			}
		}
		
		page = closestNum;
		
		// Snapping runs when swiping is off, or when the finger is up and the fling has slowed.
		// The step grows with distance: 200 units away at a delta of 1/60 moves 1.5 * (0.1 + 10) =
		// 15.15 units, and any overshoot is clamped to the target.
		if (!swipeMenuActive() || (!isTouched && flingVel >= -3.5f && flingVel <= 3.5f)){ //tween position of menu
			float target = closestNum * -480;
			
			if (menuPos > target){
				menuPos -= ((delta * 90) * (0.1f + (Math.abs(target - menuPos) / 20f)));
				
				if (menuPos < target){
					menuPos = target;
				}
			} else if (menuPos < target){
				menuPos += ((delta * 90) * (0.1f + (Math.abs(target - menuPos) / 20f)));
				
				if (menuPos > target){
					menuPos = target;
				}
			}
			
		}
	}
	
	void sortItemsByPrice(){
		/**Sort array by price, cheapest to most expensive item **/
		sorter.sort(itemArray, new Comparator<Shop.Item>(){

		@Override
		public int compare(Item o1, Item o2) {/**level requirement has heavy weight, locked items are at end of array **/
			// For example, price 500 at level 2 gives a key of 200500 and price 90000 at level 1
			// gives 190000, so items are ordered by level first as long as prices stay below
			// 100000.
			return (o1.price + (o1.levelReq * 100000)) - (o2.price + (o2.levelReq * 100000));
		}
	
		});
	}
	
	public void updateGhostItems(float delta){
		
		// Ghosts freeze once the prompt is more than 200 of its 680 travel along.
		if (promptTween.getX() > 200){ //while prompt purchase is active don't update the ghost items.
			return;
		}
		
		// Iterates backwards so removing a faded ghost does not skip the next one.
		for (int i = ghosts.size - 1; i >= 0; i--){
			Ghost ghost = ghosts.get(i);
			ghost.update(delta);
			
			if (ghost.alpha <= 0){
				ghosts.removeIndex(i);
			}
		}
	}
	
	/**
	 * Must be called before load(): updateAssets then opens this category instead of MAIN once and
	 * clears the flag.
	 */
	public void setLoadCustomCategory(int category){
		loadCustomCategory = true;
		customCategory = category;
	}
	
	/**
	 * The prompt tween's target; draw also uses it as the offset that hides the prompt below the
	 * screen.
	 */
	final static float PROMPT_DST = 680f; //distance (in y) till hidden
}
