/*
 * Runs a room where a machine turns time into six kinds of material, and a sliding blueprint menu
 * spends those materials, and sometimes an existing toy, to build toys that then move around the
 * room. Progress is restored from prefs in the constructor and written back by saveData. After
 * load(), update only advances asset loading until every atlas is ready; from then on it handles
 * taps, menu scrolling, toy movement and a periodic depth sort, and draw renders the scene. The
 * craft countdown runs only in updateAlways, which can also be driven through elapseTime and
 * checks whether this room is the active one before touching the machine animation.
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;

import java.util.Comparator;

public class Toys extends RoomHandler {
	
	TextureAtlas atlas, machineA;
	SkeletonData machineD;
	SpineObject machine;
	
	/**
	 * Ten skeleton atlases and data sets, for toy types 1 to 10; type 0 has no skeleton and is
	 * drawn from spinnerR.
	 */
	TextureAtlas[] toyA = new TextureAtlas[10];
	TextureRegion spinnerR, backgroundR, inventoryR, retractR, constructR, blueprintR;
	TextureRegion[] matR = new TextureRegion[6];
	TextureRegion[] machineMatR = new TextureRegion[matR.length];
	/**
	 * One blueprint thumbnail per toy type (11). Its length also sizes toyLocked and
	 * blueprintCraftCirc and sets the menu's scroll limit.
	 */
	TextureRegion[] toyR = new TextureRegion[11];
	SkeletonData[] toyD = new SkeletonData[10];

	/**
	 * Owned count of each material index, in the same order as matR and the recipe columns.
	 */
	int[] material = new int[6];
 	/**
 	 * Remaining craft time, in the units update passes to updateAlways; draw shows it as m:ss.
 	 */
 	float craftTimer;
 	int matToCraft;
 	boolean craftingMaterial, isTouched, justTouched;
 	/**
 	 * Vertical scroll of the blueprint list. It is subtracted from every entry's y and kept
 	 * between -1280 and 50 by updateSwipe.
 	 */
 	float menuPos = 50;
 	/**
 	 * Its x goes from 0 (menu closed) to 1 (menu open) and is multiplied by MENU_DST to get the
 	 * horizontal menu offset.
 	 */
 	Tweenable menuTween;
 	/**
 	 * Locked entries are drawn darkened in the menu; craftToy clears locks when a prerequisite toy
 	 * is built.
 	 */
 	boolean[] toyLocked = new boolean[toyR.length];
	TextureRegion retractButtonR;
 	
 	float x, y;
	/**
	 * Hit areas in the 800x480 landscape space that x and y are read in.
	 */
	Circle exitCirc = new Circle(752, 383, 40), blueprintCirc = new Circle(53, 32, 40), nextMatCirc = new Circle(768, 174, 40), prevMatCirc = new Circle(653, 174, 40), craftCirc = new Circle(709, 124, 40);
	/**
	 * Their positions are rewritten whenever drawBlueprintItem draws an entry, so taps are tested
	 * against the last drawn layout.
	 */
	Circle[] blueprintCraftCirc = new Circle[toyR.length];
	float flingVel;
	float delta;
	
	Array<Toy> toys = new Array<Toys.Toy>();
	/**
	 * Countdown to the next depth sort; the toys are re-sorted every 0.5 seconds rather than every
	 * frame.
	 */
	float drawOrderT;
	Sort sorter = new Sort();
	PolygonSpriteBatch polyBatch;
	GestureDetector detector;
	
	protected static final String folder = "room_toys";
	AssetManager manager; 
	ShapeRenderer debug;
	
	static final String save_prep = "toys_";
	static final float MENU_DST = 210;
	static final boolean PORTRAIT = false;
	static final int WIDTH = 800, HEIGHT = 480;
	
	/**
	 * Each recipe lists how many of material 0 to 5 one toy costs.
	 */
	static final int[] toy0Mats = new int[] {2, 0, 0, 1, 0, 0};
	static final int[] toy1Mats = new int[] {1, 1, 0, 0, 2, 0};
	static final int[] toy2Mats = new int[] {1, 1, 0, 0, 1, 2};
	static final int[] toy3Mats = new int[] {2, 3, 2, 0, 0, 0};
	static final int[] toy4Mats = new int[] {3, 0, 1, 0, 2, 3};
	static final int[] toy5Mats = new int[] {0, 4, 2, 0, 2, 0};
	static final int[] toy6Mats = new int[] {4, 5, 2, 0, 0, 0};
	static final int[] toy7Mats = new int[] {5, 3, 2, 0, 3, 0};
	static final int[] toy8Mats = new int[] {0, 0, 2, 3, 4, 0};
	static final int[] toy9Mats = new int[] {0, 3, 1, 2, 0, 3};
	static final int[] toy10Mats = new int[] {4, 3, 0, 0, 3, 0};
	
	/**
	 * Craft time per material index; for example, index 2 takes 1500, which draw shows as 25:00.
	 */
	static final int[] craft_time = new int[] {300, 600, 1500, 1800, 1500, 1200};
	// toy type consumed when crafting each toy, -1 for none
	static final int[] SPEC_MATERIAL = new int[] {-1, 0, -1, 2, -1, 4, 5, -1, 0, -1, 9};
	
	/**
	 * Recipes indexed by toy type. For example, type 3 costs 2, 3 and 2 of materials 0 to 2, plus
	 * one existing type-2 toy taken from SPEC_MATERIAL.
	 */
	static final int[][] TOY_MATERIALS = new int[][] {toy0Mats, toy1Mats, toy2Mats, toy3Mats, toy4Mats, toy5Mats,
		toy6Mats, toy7Mats, toy8Mats, toy9Mats, toy10Mats};
	
 	/**
 	 * Assets are not loaded here, only saved state; sprites and skeletons wait for load().
 	 */
 	public Toys(Game game) {
		super(game);
		polyBatch = new PolygonSpriteBatch();
		polyBatch.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		detector = new GestureDetector(adapter);
		menuTween = new Tweenable();
		manager = new AssetManager(); 
		debug = new ShapeRenderer();
		landscape = true;
		// Only the radius of 35 matters here, because drawBlueprintItem overwrites each circle's x
		// and y.
		for (int i = 0; i < blueprintCraftCirc.length; i++) {
			blueprintCraftCirc[i] = new Circle(190, 0, 35);
		}
		
		loadData();
	}
	
	/**
	 * Keys that have never been saved read back as libGDX defaults of 0 or false. Restored toys
	 * get no skeleton yet; updateAssets creates those.
	 */
	void loadData() {
		craftTimer = prefs.getFloat("craftTimer");
		matToCraft = prefs.getInteger("matToCraft");
		craftingMaterial = prefs.getBoolean("craftingMaterial");
		
		for (int i = 0; i < material.length; i++) {
			material[i] = prefs.getInteger(save_prep + "material" + i);
		}
		
		// Only each toy's type is stored, so restored toys get new random positions, sizes and
		// facing from the Toy constructor.
		for (int i = 0; i < prefs.getInteger(save_prep + "toysMade"); i++) {
			toys.add(new Toy(prefs.getInteger(save_prep + "toyType" + i)));
		}
		for (int i = 0; i < toyLocked.length; i++) toyLocked[i] = prefs.getBoolean(save_prep + "toyLocked" + i);
		
		// saveData writes the firstTime key, so this starting grant of materials 0 and 3 and the
		// six locked toys applies only until the first save.
		if (!prefs.contains(save_prep + "firstTime")) {
			material[0] = 1;
			material[3] = 1;
			
			toyLocked[1] = true;
			toyLocked[3] = true;
			toyLocked[5] = true;
			toyLocked[6] = true;
			toyLocked[8] = true;
			toyLocked[10] = true;
		}
	}
	
	public void saveData() {
		prefs.putBoolean(save_prep + "firstTime", false);
		
		prefs.putFloat("craftTimer", craftTimer);
		prefs.putInteger("matToCraft", matToCraft);
		prefs.putBoolean("craftingMaterial", craftingMaterial);
		
		for (int i = 0; i < toyLocked.length; i++) prefs.putBoolean(save_prep + "toyLocked" + i, toyLocked[i]);
		for (int i = 0; i < material.length; i++) prefs.putInteger(save_prep + "material" + i, material[i]);
		// The count is written before the loop, so the loop below reads it back as toys.size.
		prefs.putInteger(save_prep + "toysMade", toys.size);
		for (int i = 0; i < prefs.getInteger(save_prep + "toysMade"); i++) prefs.putInteger(save_prep + "toyType" + i, toys.get(i).type);	
	}
	 
	@Override
	public void update(float delta) {
		// Touch state is copied before the loading check, so the fields stay current while assets
		// load.
		this.delta = delta;
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		x = m.xLand;
		y = m.yLand;
		
		// machine and the toy skeletons do not exist until loading finishes, so nothing below may
		// run before then.
		if (loadingAssets) {
			updateAssets();
			return;
		}
		if ((drawOrderT -= delta) < 0) {
			drawOrderT = 0.5f;
			arrangeDrawOrder();
		}
		machine.update(delta);
		updateSwipe();
		// The blueprint toggle moves with the menu, from x 56 when closed to x 266 when open.
		blueprintCirc.x = menuTween.getX() * MENU_DST + 56;
		if (Gdx.input.isKeyPressed(Keys.BACK)) leave();
		
		// Iterating backwards lets removeIndex drop consumed toys without skipping the next
		// element.
		for (int i = toys.size-1; i >= 0; i--) {
			Toy toy = toys.get(i);
			toy.update();
			if (toy.consumed) toys.removeIndex(i);
		}
		
		if (justTouched) {
			if (exitCirc.contains(x, y)) leave();
			else if (blueprintCirc.contains(x, y)) toggleBlueprints();
			// Exact equality means build taps only count once the open tween has fully settled.
			if (menuTween.getX() == 1) {
				for (int i = 0; i < blueprintCraftCirc.length; i++) {
					if (gotMatsForItem(i) && blueprintCraftCirc[i].contains(x, y)) craftToy(i);
				}
			}
			// While idle, the arrows cycle the material with wraparound (from 0, previous goes to
			// 5) and the centre button starts crafting. While crafting, the centre button stops it
			// without granting the material.
			if (!craftingMaterial) {
				if (prevMatCirc.contains(x, y)) {
					if (--matToCraft < 0) matToCraft = matR.length-1;
				} else if (nextMatCirc.contains(x, y)) {
					if (++matToCraft >= matR.length) matToCraft = 0;
				} else if (craftCirc.contains(x, y)) {
					machine.setAnimation("active", true);
					craftingMaterial = true;
					craftTimer = craft_time[matToCraft];
				}
			} else if (craftCirc.contains(x, y)) {
				machine.setAnimation("idle", true);
				craftingMaterial = false;
			}
		}
	}
	
	/**
	 * Subtracts the recipe from the material counts and flags the first toy of the required type
	 * as consumed; update removes it on the next frame. The new toy gets its skeleton at once,
	 * because assets are already loaded.
	 */
	private void craftToy(int index) {
		int[] mats = TOY_MATERIALS[index];
		for (int i = 0; i < material.length; i++) {
			material[i] -= mats[i];
		}
		
		if (SPEC_MATERIAL[index] > -1) {
			int spec_type = SPEC_MATERIAL[index];
			for (Toy toy : toys) if (toy.type == spec_type) {
				toy.consumed = true;
				break;
			}
		}
		
		Toy toy = new Toy(index);
		toy.createSpineObject();
		toys.add(toy);
		// Unlock chain: 0 unlocks 1 and 8, 2 unlocks 3, 4 unlocks 5, 5 unlocks 6, and 9 unlocks
		// 10.
		if (index == 0) {
			toyLocked[1] = false;
			toyLocked[8] = false;
		} else if (index == 2) {
			toyLocked[3] = false;
		} else if (index == 4) {
			toyLocked[5] = false;
		} else if (index == 5) {
			toyLocked[6] = false;
		} else if (index == 9) {
			toyLocked[10] = false;
		}
	}
	
	public void elapseTime(int ticks) {
		// Multiplies by 60; for example, 5 ticks gives 300, enough to finish material 0 in one
		// call.
		updateAlways(ticks*60);
	}
	
	/**
	 * Finishes at most one material per call, and any overshoot below zero is discarded. The
	 * machine animation is reset only when this room is active and machine exists, since machine
	 * is null before loading and after dispose.
	 */
	public void updateAlways(float delta) {
		if (craftingMaterial) {
			if ((craftTimer -= delta) <= 0) {
				craftingMaterial = false;
				material[matToCraft]++;
				if (g.room == this) if (machine != null) machine.setAnimation("idle", true);
			}
		}
	}

	void arrangeDrawOrder() {
		sorter.sort(toys, new Comparator<Toy>() {
			@Override
			public int compare(Toy o1, Toy o2) {
				// Sorts by descending y, so toys higher on screen are drawn first and lower ones
				// overlap them. The int cast treats differences under one pixel as equal.
				return (int) (o2.pos.y - o1.pos.y);
			}
		});
	}
	
	@Override
	public void load() {
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		// Touches now go through the gesture detector, which drives menu scrolling.
		Gdx.input.setInputProcessor(detector);
		loadAssets();
	}
	
	/**
	 * Queues ten toy atlases plus the items and machine atlases; updateAssets collects them once
	 * loaded.
	 */
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		
		for (int i = 0; i < toyA.length; i++) manager.load(folder + "/toy" + i + "/skeleton.atlas", TextureAtlas.class);
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		manager.load(folder + "/machine/skeleton.atlas", TextureAtlas.class);
	}
	
	private void toggleBlueprints() {
		// Targets whichever end the menu is not at, over one unit of tween time. easeOutBack
		// overshoots past the target before settling.
		Tween.to(menuTween, 0, 1).ease(TweenEquations.easeOutBack).target(menuTween.getX() > 0 ? 0f : 1f)
		.start(m.tweenManager);
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();
		// manager.update() returns true only when every queued asset has finished, so this block
		// runs once per load.
		if (manager.update()) {
			atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			
			machineA = manager.get(folder + "/machine/skeleton.atlas", TextureAtlas.class);
			machineD = a.createSkeletonData(machineA, folder + "/machine", 1);
			// The machine's starting animation follows the restored crafting state.
			machine = new SpineObject(g, machineD, craftingMaterial ? "active" : "idle");
			
			for (int i = 0; i < toyA.length; i++) {
				toyA[i] = manager.get(folder + "/toy" + i + "/skeleton.atlas", TextureAtlas.class);
				toyD[i] = a.createSkeletonData(toyA[i], folder + "/toy" + i, 1);
			}

			spinnerR = atlas.findRegion("spinner");
			backgroundR = atlas.findRegion("background");
			inventoryR = atlas.findRegion("inventory");
			constructR = atlas.findRegion("construct");
			retractButtonR = atlas.findRegion("retractButton");
			retractR = atlas.findRegion("retract");
			blueprintR = atlas.findRegion("blueprint");
			
			Tools.loadArray(atlas, matR, "mat");
			Tools.loadArray(atlas, machineMatR, "machineMat");
			Tools.loadArray(atlas, toyR, "toy");
			
			for (Toy toy : toys) toy.createSpineObject();
			
			loadingAssets = false;
		}
	}
	
	/**
	 * All three handlers act only when the open menu is touched on its left part, and they return
	 * false so the gesture is not consumed.
	 */
	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			// A downward drag raises menuPos, which draws the entries lower.
			if (blueprintActive()) menuPos += deltaY / Tools.Sy;
			return false;
		}
		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			// Sets the momentum that updateSwipe applies; touchDown below cancels it.
			if (blueprintActive()) flingVel = (velocityY/35) / Tools.Sy;
			return false;
		}
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if (blueprintActive()) flingVel = 0;
			return false;
		}
	};
	
	void updateSwipe() {
		// Momentum moves the list only above 3.5 per frame and decays by 7% each frame, so small
		// leftover drift is ignored.
		if (flingVel > 3.5f || flingVel < -3.5f) menuPos += flingVel;
		flingVel *= 0.93f;
		if (menuPos > 50) {
			menuPos = 50;
			flingVel = 0;
		}
		// The lower limit is -(11-3)*480/3 = -1280, so scrolling stops with the last row still
		// visible.
		if (menuPos < -(toyR.length-3)*HEIGHT/3f) {
			menuPos = -(toyR.length-3)*HEIGHT/3f;
			flingVel = 0;
		}
	}

	@Override
	public void dispose() {
		// Unloads every asset; machine is cleared so updateAlways stops touching it.
		manager.clear();
		machine = null;
	}
	
	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		// Clearing the input processor stops further gestures reaching this room while it is left.
		Gdx.input.setInputProcessor(null);
	}
	
	@Override
	public void draw() {
		b.begin();
		
		// The background is drawn opaque with blending off, then blending is turned back on for
		// everything else.
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();

		// Toys with y of 75 or more are drawn behind the machine, lower ones are drawn after it in
		// front, and types 9 and 10 are drawn last, at any y.
		for (Toy toy : toys) if (toy.pos.y >= 75 && toy.type < 9) toy.draw();
		
		machine.setSize(0.8f); machine.setPosition(710, 75);
		machine.draw();
		m.drawTexture(machineMatR[matToCraft], 708, 236);
		
		// Shows the remaining time while crafting, otherwise the selected material's full time.
		// For example, 1500 gives mins 25 and secs 0, shown as "25:00".
		int timer = craftingMaterial ? (int) craftTimer : craft_time[matToCraft];
		int secs = timer%60;
		int mins = (timer/60)%60;
		
		a.font.getData().setScale(craftingMaterial ? 0.43f : 0.33f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, mins + ":" + (secs < 10 ? "0"+secs : Integer.toString(secs)), 610, craftingMaterial ? 185 : 180, 200, Align.center, false);
		
		for (Toy toy : toys) if (toy.pos.y < 75 && toy.type < 9) toy.draw();
		for (Toy toy : toys) if (toy.type >= 9 && toy.type <= 10) toy.draw();
		
		float menuOffset = menuTween.getX()*MENU_DST;
		// ceil(11/3)+1 = 5 panels. Panel 0 is the top backing, and each later panel i holds
		// entries (i-1)*3 to (i-1)*3+2; index 11 on the last panel is skipped by
		// drawBlueprintItem.
		for (int i = 0; i < MathUtils.ceil(toyR.length/3f)+1; i++) {
			b.draw(blueprintR, -230 + menuOffset, HEIGHT-i*HEIGHT-menuPos);
			if (i > 0) for (int j = 0; j < 3; j++) {
				drawBlueprintItem(menuOffset, (i-1)*3+j);
			}
		}
		b.draw(retractR, menuOffset + 20, 0);
		// The retract arrow turns from 180 degrees when closed to 360 degrees when open.
		m.drawTexture(retractButtonR, menuOffset + 53, 29, false, false, 1, menuTween.getX() * 180 + 180);
		b.draw(inventoryR, WIDTH-a.w(inventoryR), 0);
		a.font.getData().setScale(0.37f);
		a.font.setColor(Color.WHITE);
		for (int i = 0; i < 6; i++) {
			a.font.draw(b, Integer.toString(material[i]), 437 + 61.5f*i, 56, 50, Align.center, false);
		}
		b.draw(a.button_exitR, exitCirc.x-a.w(a.button_exitR)/2f, exitCirc.y-a.h(a.button_exitR)/2f);
		
		b.end();
	}
	
	int getToyQuantity(int type) {
		int q = 0;
		for (Toy toy : toys) if (toy.type == type) q++;
		return q;
	}
	
	boolean gotMatsForItem(int index) {
		int[] mats = TOY_MATERIALS[index];
		int spec_toy = SPEC_MATERIAL[index];
		// Needs at least one toy of the required type and every material count at or above the
		// recipe; for example, type 1 also needs one type-0 toy.
		if (spec_toy > -1) if (getToyQuantity(spec_toy) == 0) return false;
		for (int i = 0; i < material.length; i++) {
			if (material[i] < mats[i]) return false;
		}
		return true;
	}
	
	/**
	 * Entries sit HEIGHT/3 = 160 pixels apart, and every y is offset by menuPos. Drawing an entry
	 * also moves its build hit circle.
	 */
	private void drawBlueprintItem(float menuOffset, int index) {
		if (index >= toyR.length) return;
		if (toyLocked[index]) b.setColor(0, 0, 0, 0.5f);
		m.drawTexture(toyR[index], menuOffset + -102, HEIGHT-55+index*-HEIGHT/3f - menuPos);
		b.setColor(Color.WHITE);
		if (!gotMatsForItem(index)) b.setColor(1, 1, 1, 0.5f);
		m.drawTexture(constructR, menuOffset + -19, HEIGHT-32+index*-HEIGHT/3f - menuPos);
		b.setColor(Color.WHITE);
		blueprintCraftCirc[index].y = HEIGHT-32+index*-HEIGHT/3f - menuPos;
		blueprintCraftCirc[index].x = menuOffset + -19;
		int pos = 50;
		a.font.getData().setScale(0.3f);
		// Only materials the recipe needs get an icon and "have/need" text, each 60 pixels right
		// of the last, shown green when the count is enough.
		for (int i = 0; i < 6; i++) {
			int[] mats = TOY_MATERIALS[index];
			if (mats[i] > 0) {
				if (material[i] >= mats[i]) a.font.setColor(Color.GREEN);
				else a.font.setColor(Color.WHITE);
				
				m.drawTexture(matR[i], menuOffset + -239 + pos, HEIGHT-140+index*-HEIGHT/3f - menuPos);
				a.font.draw(b, material[i] + "/" + mats[i], menuOffset + -263 + pos, HEIGHT-105+index*-HEIGHT/3f - menuPos, 50, Align.center, false);
				
				pos += 60;
			}
		}
		
		// The required toy is drawn after the materials at 0.45 scale, and it is darkened if that
		// toy type is still locked.
		if (SPEC_MATERIAL[index] > -1) {
			int spec_toy = SPEC_MATERIAL[index];
			int q = getToyQuantity(spec_toy);
			if (q >= 1) a.font.setColor(Color.GREEN);
			else a.font.setColor(Color.WHITE);
			
			if (toyLocked[spec_toy]) b.setColor(0, 0, 0, 0.5f);
			m.drawTexture(toyR[spec_toy], menuOffset + -239 + pos, HEIGHT-140+index*-HEIGHT/3f - menuPos, false, false, 0.45f, 0);
			b.setColor(Color.WHITE);
			
			a.font.draw(b, q + "/" + 1, menuOffset + -263 + pos, HEIGHT-105+index*-HEIGHT/3f - menuPos, 50, Align.center, false);
		}
	}
	
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		for (int i = 0; i < blueprintCraftCirc.length; i++) debug.circle(blueprintCraftCirc[i].x, blueprintCraftCirc[i].y, blueprintCraftCirc[i].radius);
		 debug.circle(blueprintCirc.x, blueprintCirc.y, blueprintCirc.radius);
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * A toy's type picks its movement and drawing. Its speed multipliers, facing and start point,
	 * anywhere in x 262 to 588 and y 114 to 308, are random.
	 */
	class Toy {
		int type;
		Vector2 pos = new Vector2();
		float hMult, vMult, deg;
		boolean consumed, flip, moveUp, moveRight;
		SpineObject spine;
		
		Toy(int index) {
			type = index;
			hMult = MathUtils.random(0.6f, 1.4f); vMult = MathUtils.random(0.6f, 1.4f);
			flip = MathUtils.randomBoolean();
			pos.set(MathUtils.random(262f, 588f), MathUtils.random(114f, 308f));
		}
		
		void createSpineObject() {
			if (type > 0) {
				// Types 1 to 10 map to skeletons 0 to 9.
				spine = new SpineObject(g, toyD[type-1], pos.x, pos.y, "action", 0, null);
				if (flip) spine.setFlipX(true);
			}
		}
		
		void update() {
			// Uses the room's delta field, so it depends on update having stored the frame time
			// first. Type 0 only spins, at 90 degrees per second.
			if (type == 0) deg += delta * 90;
			else if (type == 1) {
				if (!flip) {
					pos.x += delta * 25f;
					if (pos.x > WIDTH + 50) {
						pos.x = -50;
						pos.y = MathUtils.random(12f, 308f);
					}
				} else {
					pos.x -= delta * 25f;
					if (pos.x < -50) {
						pos.x = WIDTH + 50;
						pos.y = MathUtils.random(12f, 308f);
					}
				}
			} else if (type >= 2 && type <= 3) { 	
				// Scales with height: y 0 gives size 1.0 and y 324 gives 0.5, so toys higher up
				// look farther away.
				spine.setSize((1f - pos.y/324f)*0.5f + 0.5f);
				// Types 2 and 3 bounce inside x 40 to 580 and y 40 to 324, picking a new random
				// speed at each edge.
				if (moveRight) {
					pos.x += delta * 20f * hMult;
					if (pos.x > 580) {
						moveRight = false;
						hMult = MathUtils.random(0.6f, 1.4f);
					}
				} else {
					pos.x -= delta * 20f * hMult;
					if (pos.x < 40) {
						moveRight = true;
						hMult = MathUtils.random(0.6f, 1.4f);
					}
				}
				if (moveUp) {
					pos.y += delta * 20f * vMult;
					if (pos.y > 324) {
						moveUp = false;
						vMult = MathUtils.random(0.8f, 1.2f);
					}
				} else {
					pos.y -= delta * 20f * vMult;
					if (pos.y < 40) {
						moveUp = true;
						vMult = MathUtils.random(0.8f, 1.2f);
					}
				}
			} else if (type >= 4 && type <= 6) {
				if (!flip) {
					pos.x += delta * 65f * (type/4f);
					if (pos.x > WIDTH + 70) {
						pos.x = -70;
						pos.y = MathUtils.random(12f, 308f);
					}
				} else {
					pos.x -= delta * 65f * (type/4f);
					if (pos.x < -70) {
						pos.x = WIDTH + 70;
						pos.y = MathUtils.random(12f, 308f);
					}
				}
			} else if (type >= 9 && type <= 10) {
				if (!flip) {
					// Types 9 and 10 move at 125 and about 138.9 and respawn between y 76 and 380.
					pos.x += delta * 125f * (type/9f);
					if (pos.x > WIDTH + 70) {
						pos.x = -70;
						pos.y = MathUtils.random(76f, 380f);
					}
				} else {
					pos.x -= delta * 125f * (type/9f);
					if (pos.x < -70) {
						pos.x = WIDTH + 70;
						pos.y = MathUtils.random(76f, 380f);
					}
				}
			}
			if (type > 0) {
				spine.setPosition(pos.x, pos.y);
				spine.update(delta);
			}
		}
		
		void draw() {
			if (type == 0) {
				// The spinner is pivoted at its bottom centre. Its height pulses between 0.8 and
				// 1.0 and it rocks up to 40 degrees either way.
				b.draw(spinnerR, pos.x - a.w(spinnerR)/2f, pos.y, a.w(spinnerR)/2f, 0, a.w(spinnerR), a.h(spinnerR), 1, MathUtils.sinDeg(deg)*0.1f+0.9f, 40*MathUtils.sinDeg(deg-90));
			} else if (type == 7) {
				b.end();
				polyBatch.begin();
				spine.draw(polyBatch, delta);
				polyBatch.end();
				b.begin();
			} else spine.draw();
		}
		
	}

	boolean blueprintActive() {
		// True only when the menu is fully open and the touch x is under 225.
		return (menuTween.getX() == 1 && x < 450/2 + 0);
	}
	
}
