/*
 * Runs a claw game in a landscape 800 by 480 view with the same load, asset polling, instructions
 * and exit flow as the other arcade rooms. play works as three states: swinging when shooting is
 * false, extending when shooting is set but reeling is not, and pulling back when both are set.
 * tip is recomputed from angle and length each frame, and a grabbed item is moved to hang below
 * it. newRound scatters the items and resets the clock. endRound either ends the game or raises
 * the target, and score carries across rounds.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * A hook swings under the chicken and a tap shoots it down. It grabs gold, which pays by its size,
 * or rocks, which pay little and are slow to pull up. Each round lasts a minute and has a money
 * target; missing it when the time is up ends the game. The score is the money.
 */
public class GoldMiner extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 3, GOLD = 6, ROCKS = 4;
	static final String folder = "goldMiner";
	/**
	 * HOOK_X and HOOK_Y are the rope's pivot, REST is the rope length when idle, and the speeds
	 * and ROUND_TIME are per second.
	 */
	static final float HOOK_X = 400, HOOK_Y = 370, REST = 40, SHOOT_SPEED = 450, PULL_SPEED = 600, ROUND_TIME = 60;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, goldR, rockR, hookR, ledgeR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34), tip = new Circle(0, 0, 10);
	Array<Item> items = new Array<Item>();
	Item grabbed;
	
	/**
	 * deg is the swing phase and angle is the offset from straight down, both in degrees. length
	 * is the rope length, and time is the seconds left in the round.
	 */
	float delta, x, y, instrAlpha, deg, angle, length, time;
	boolean justTouched, instructions, gameOver, shooting, reeling;
	int score, record, target, round;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public GoldMiner(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("goldRecord");
	}
	
	/**
	 * A gold nugget of size 1 to 3, or a rock.
	 */
	class Item {
		boolean gold;
		int size;
		Circle bounds;
		
		Item(boolean gold, int size, float x, float y) {
			this.gold = gold;
			this.size = size;
			// Gold radius is 18, 28 or 38 by size; rocks are 26 whatever their size.
			bounds = new Circle(x, y, gold ? 8 + size * 10 : 26);
		}
		
		int value() {
			// Gold pays 50, 150 or 300 for sizes 1 to 3; rocks pay 20.
			return gold ? size * (size + 1) * 25 : 20;
		}
		
		/**
		 * The pull speed is divided by this: gold of size 1 comes up at half speed, a rock at a fifth.
		 */
		float weight() {
			return gold ? 1 + size : 5;
		}
		
		void draw() {
			TextureRegion r = gold ? goldR : rockR;
			// Scaled so the drawn width equals the circle's diameter.
			m.drawTexture(r, bounds.x, bounds.y, bounds.radius * 2 / a.w(r), 0);
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		round = 1;
		target = 300;
		newRound();
	}
	
	void newRound() {
		// The hook keeps its current swing phase and angle; only its length and state reset.
		time = ROUND_TIME;
		shooting = reeling = false;
		length = REST;
		setTip();
		grabbed = null;
		items.clear();
		// The first GOLD items are gold and the rest are rocks, all placed in x 60..740 and y
		// 40..270, below the pivot.
		for(int i = 0; i < GOLD + ROCKS; i++) {
			Item item;
			int tries = 0;
			// A few tries to find a free spot; the last one is kept even if it overlaps.
			do {
				item = new Item(i < GOLD, MathUtils.random(1, 3), MathUtils.random(60, WIDTH - 60), MathUtils.random(40, 270));
			} while(overlaps(item) && ++tries < 20);
			items.add(item);
		}
	}
	
	boolean overlaps(Item item) {
		for(Item i : items)
			if(i.bounds.overlaps(item.bounds))
				return true;
		return false;
	}
	
	/**
	 * At the end of a round the target must be met: then a new round with a higher target starts.
	 */
	void endRound() {
		if(score < target) {
			gameOver();
			return;
		}
		round++;
		// The round was already raised, so round 2's target is 300 + 150 + 300 = 750 and round 3's
		// is 750 + 150 + 450 = 1350.
		target += 150 + round * 150;
		newRound();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("goldRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	public void update(float delta) {
		this.delta = delta;
		// Landscape touch coordinates, matching this room's camera.
		x = g.m.xLand;
		y = g.m.yLand;
		justTouched = g.m.justTouched;
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		
		if(!instructions && !gameOver) {
			play();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		time -= delta;
		if(!shooting) {
			// The hook swings between -70 and +70 degrees from straight down.
			deg = (deg + delta * 100) % 360;
			angle = MathUtils.sinDeg(deg) * 70;
			// A tap on the exit button does not also fire the hook.
			if(justTouched && !exitCirc.contains(x, y)) {
				shooting = true;
			}
		} else if(!reeling) {
			length += SHOOT_SPEED * delta;
			setTip();
			for(Item i : items) {
				if(i.bounds.overlaps(tip)) {
					grabbed = i;
					break;
				}
			}
			// Turns back on a grab or when the tip leaves the left, right or bottom edge.
			reeling = grabbed != null || tip.x < 0 || tip.x > WIDTH || tip.y < 0;
		} else {
			// Pull speed is 600 divided by weight: 600 when empty, 200 for gold of size 2, 120 for
			// a rock.
			length -= PULL_SPEED / (grabbed == null ? 1 : grabbed.weight()) * delta;
			if(length <= REST) {
				length = REST;
				// Reaching REST ends the shot, and only then is the item paid out.
				shooting = reeling = false;
				if(grabbed != null) {
					collect();
				}
			}
		}
		setTip();
		if(grabbed != null) {
			// Places the item one radius beyond the tip along the rope, so it hangs from the hook.
			grabbed.bounds.setPosition(HOOK_X + MathUtils.sinDeg(angle) * (length + grabbed.bounds.radius), HOOK_Y - MathUtils.cosDeg(angle) * (length + grabbed.bounds.radius));
		}
		g.chicken.eyesFollowPoint(tip.x, tip.y);
		
		boolean goldLeft = false;
		for(Item i : items)
			goldLeft |= i.gold;
		// The round also ends once no gold is left and the hook is idle, even with rocks
		// remaining. When time runs out mid-shot, a held item is never collected.
		if(time <= 0 || (!goldLeft && !shooting)) {
			endRound();
		}
	}
	
	void setTip() {
		tip.setPosition(HOOK_X + MathUtils.sinDeg(angle) * length, HOOK_Y - MathUtils.cosDeg(angle) * length);
	}
	
	void collect() {
		score += grabbed.value();
		items.removeValue(grabbed, true);
		if(grabbed.gold) {
			// Coins and the fun bonus scale with nugget size; rocks only add score.
			g.addCoins(grabbed.size);
			g.stats.modifyStat(Stats.FUN, 0.005f * grabbed.size);
			g.playSound(a.coinS, 0.5f);
			for(int i = 0; i < grabbed.size; i++)
				g.coinArray.add(new Coin(g, HOOK_X, HOOK_Y, 0.8f, true));
		}
		grabbed = null;
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			instrAlpha = Math.min(1, instrAlpha + delta * 2);
		}
		if(!instructions && instrAlpha > 0) {
			instrAlpha = Math.max(0, instrAlpha - delta * 2);
		}
		if(justTouched && instrAlpha >= 0.95f) {
			if(playCirc.contains(x, y)) {
				instructions = false;
			} else if(closeCirc.contains(x, y)) {
				leave();
			}
		}
	}
	
	public void load() {
		g.room = this;
		g.m.setOrientation(false);
		instrAlpha = 1;
		instructions = true;
		reset();
		loadAssets();
	}
	
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("arcade/" + folder + "/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			goldR = atlas.findRegion("gold");
			rockR = atlas.findRegion("rock");
			hookR = atlas.findRegion("hook");
			ledgeR = atlas.findRegion("ledge");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		m.drawTexture(ledgeR, HOOK_X, HOOK_Y + 10 - a.h(ledgeR) / 2);
		g.chicken.setSize(0.3f);
		g.chicken.draw(HOOK_X, HOOK_Y + 10, delta);
		for(Item i : items) {
			i.draw();
		}
		// The rope: a 3-wide white strip from the chicken down to the hook.
		b.setColor(0.3f, 0.2f, 0.1f, 1);
		// A 3-wide white strip tinted brown is rotated 180 + angle about its top centre, so it
		// hangs down from the pivot toward the tip.
		b.draw(a.whiteR, HOOK_X - 1.5f, HOOK_Y, 1.5f, 0, 3, length, 1, 1, 180 + angle);
		b.setColor(1, 1, 1, 1);
		m.drawTexture(hookR, tip.x, tip.y, 1, angle);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, "$" + score + " / " + target, 10, HEIGHT - 15, 300, 8, false);
		// Seconds left are rounded up and never shown below 0.
		a.font.draw(b, "Round " + round + "   " + (int) Math.ceil(Math.max(0, time)), 490, HEIGHT - 15, 220, 16, false);
		b.draw(a.gameRecordR, 5, 300, a.w(a.gameRecordR) * 0.9f, a.h(a.gameRecordR) * 0.9f);
		a.font.draw(b, Integer.toString(record), 6 + 48, 340, 200, 8, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	private void drawGameOver() {
		transition.draw();
		if(gameOver) {
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1);
			a.font.draw(b, "Game\nOver", 0, HEIGHT / 2 + 40, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI() {
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1, 1, 1, 1);
		// The coin display offset differs from the portrait rooms to suit the landscape layout.
		g.drawCoins(-2, -124, false);
	}
	
	void drawInstructions() {
		if(instrAlpha == 0) {
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		b.draw(instructionsR, 405 - a.w(instructionsR) / 2, 25, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
