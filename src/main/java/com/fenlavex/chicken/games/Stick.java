package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * The chicken stands on a pillar: a hold grows a stick, the release lets it fall over. If its end
 * lands on the next pillar the chicken walks across and scores (a coin, two on the pillar's middle
 * mark) and the view moves on; too short or too long, the chicken falls and the game is over.
 */
public class Stick extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 2;
	static final int WAIT = 0, TURN = 1, WALK = 2, FALL = 3;
	static final String folder = "stick";
	static final float TOP = 300, EDGE = 100, STICK_W = 6, MARK_W = 12, GROW = 300, TURN_SPEED = 300, WALK_SPEED = 250;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, pillarR, markR, stickR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** x and width of the pillar the chicken stands on (0) and of the next one (1), in world units. */
	float[] pillarX = new float[2], pillarW = new float[2];
	
	/** The stick's length and angle (0 upright, -90 lying); viewX is how far the view has moved on. */
	float delta, x, y, instrAlpha, stickLen, stickRot, heroX, heroY, fallVel, viewX;
	boolean isTouched, justTouched, instructions, gameOver, holding;
	int score, record, state;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Stick(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("stickRecord");
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		viewX = 0;
		pillarX[0] = 0;
		pillarW[0] = EDGE;
		nextPillar();
	}
	
	/**
	 * The pillar reached becomes the one stood on, a new one is placed at a random gap and the chicken
	 * waits at the edge with no stick.
	 */
	void nextPillar() {
		pillarX[1] = pillarX[0] + pillarW[0] + MathUtils.random(40, 220);
		pillarW[1] = MathUtils.random(30, 100);
		state = WAIT;
		holding = false;
		stickLen = 0;
		stickRot = 0;
		heroX = pillarX[0] + pillarW[0] - 20;
		heroY = TOP;
		g.chicken.setIdle();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("stickRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	public void load() {
		g.room = this;
		g.m.setOrientation(true);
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
			pillarR = atlas.findRegion("pillar");
			markR = atlas.findRegion("mark");
			stickR = atlas.findRegion("stick");
			loadingAssets = false;
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		
		if(!instructions && !gameOver) {
			updatePlay();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		float edge = pillarX[0] + pillarW[0], tip = edge + stickLen;
		viewX = Math.min(edge - EDGE, viewX + 600 * delta);
		if(state == WAIT && viewX == edge - EDGE) {
			// Only a hold that starts now grows the stick, not the tap that closed the instructions.
			holding |= justTouched && !exitCirc.contains(x, y);
			if(holding && isTouched) {
				stickLen += GROW * delta;
			} else if(holding) {
				state = TURN;
			}
		} else if(state == TURN) {
			stickRot -= TURN_SPEED * delta;
			if(stickRot <= -90) {
				stickRot = -90;
				state = WALK;
				g.chicken.setAnimation("walk", 0, true);
			}
		} else if(state == WALK) {
			boolean landed = tip >= pillarX[1] && tip <= pillarX[1] + pillarW[1];
			float dst = landed ? pillarX[1] + pillarW[1] - 20 : tip;
			heroX = Math.min(dst, heroX + WALK_SPEED * delta);
			if(heroX < dst) {
				return;
			}
			if(landed) {
				cross(tip);
			} else {
				state = FALL;
				fallVel = 0;
				g.chicken.setIdle();
			}
		} else if(state == FALL) {
			stickRot = Math.max(-180, stickRot - TURN_SPEED * delta);
			fallVel += 1500 * delta;
			heroY -= fallVel * delta;
			if(heroY < -100) {
				gameOver();
			}
		}
	}
	
	/**
	 * +1 score and a coin, two when the stick's end is on the middle mark; the next pillar follows.
	 */
	void cross(float tip) {
		int coins = Math.abs(tip - pillarX[1] - pillarW[1] / 2) <= MARK_W / 2 ? 2 : 1;
		score++;
		g.addCoins(coins);
		g.stats.modifyStat(Stats.FUN, 0.01f);
		g.playSound(a.coinS, 0.5f);
		for(int i = 0; i < coins; i++) {
			g.coinArray.add(new Coin(g, heroX - viewX, TOP + 60));
		}
		pillarX[0] = pillarX[1];
		pillarW[0] = pillarW[1];
		nextPillar();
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
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		for(int i = 0; i < 2; i++) {
			b.draw(pillarR, pillarX[i] - viewX, 0, pillarW[i], TOP);
		}
		b.draw(markR, pillarX[1] + pillarW[1] / 2 - MARK_W / 2 - viewX, TOP - a.h(markR));
		// Pivots on the pillar's top corner, so lying down it rests on the top.
		b.draw(stickR, pillarX[0] + pillarW[0] - STICK_W - viewX, TOP, STICK_W, 0, STICK_W, stickLen, 1, 1, stickRot);
		
		g.chicken.setSize(0.25f);
		g.chicken.draw(heroX - viewX, heroY, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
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
			a.font.draw(b, "Game\nOver", 0, 460, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI() {
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 165, false);
	}
	
	void drawInstructions() {
		if(instrAlpha == 0) {
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		manager.clear();
	}
}
