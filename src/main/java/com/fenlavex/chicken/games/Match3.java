/*
 * A timed match-three candy game on an 8x8 board, run as one room of the larger game. load()
 * resets the board and queues assets; update() waits for loading, fades the instructions panel,
 * counts down the round, and handles a touch-drag swap only when no candy is moving. It then
 * checks the swapped pair first and falling candies after. removeCandy clears runs of three or
 * more, turns long runs into special candies, and triggers their row, column or color clears, then
 * drops and refills the columns. The grid array and the candy list are shared state: a Candy
 * writes itself into the grid when its tween ends, which is why every check waits for tweens to
 * finish.
 */
package com.fenlavex.chicken.games;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Tools;

import java.util.ArrayList;
import java.util.Random;

/**
 * Candy x and y are pixel offsets from the board origin (X_OFFSET, Y_OFFSET), equal to tile index
 * times TILE_W or TILE_H once a tween settles; drawing adds the origin back.
 */
public class Match3 extends RoomHandler{
	OrthographicCamera cam;
	ParticleEffectPool particlePool;
	/**
	 * Touch targets in the 480x800 camera space; input points from g.m are tested against them
	 * each frame.
	 */
	Circle playCirc=new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD), closeCirc=new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD), exitCirc=new Circle(443,658,34);
	
	AssetManager manager=new AssetManager();
	TextureRegion backgroundR, instructionsR, skyR, candyOverlayR, candyBkR, candySkyR, candyStripesR, candyBarR;
	/**
	 * New candies get colors 0 to 4 from gen.nextInt(5), so candyR[5] is reached only for the
	 * color bomb in draw; candySpecialR is indexed by the same 0 to 4 color.
	 */
	TextureRegion[] candyR=new TextureRegion[6], candySpecialR=new TextureRegion[5];
	
	static final int MUSIC=7;
	
	float delta;
	float instrAlpha;
	boolean instructions;
	private int score;
	private int combo;
	/** Can be Hidden Color */
	protected static final int ALL_COLORS=6, NO_COMBO=0, HORIZONTAL_COMBO=1, VERTICAL_COMBO=2, X_COMBO=3, COLOR_COMBO=4;
	float combo_alpha, combo_y;
	protected static final float COLOR_SUN[]={1,0.964705f,0.835294f}, COLOR0[]={0.8392157f,0.40392157f,0.9529412f}, COLOR1[]={0.9607843f,0.4117647f,0.4117647f}, COLOR2[]={0.34901962f,0.5137255f,0.92941177f}, COLOR3[]={0.47058824f,0.77254903f,0.8509804f}, COLOR4[]={
			1,0.827451f,0.45490196f}, COLOR5[]={0.6156863f,0.8784314f,0.4392157f}, COLOR_CHOCOLATE[]={0.470588f, 0.266666f, 0.129411f};
	protected static final float[][] COLORS={COLOR0, COLOR1, COLOR2, COLOR3, COLOR4, COLOR5};
	/**
	 * PARTICLE uses a pooled effect; the two stripe kinds are a sprite sweeping a cleared row or
	 * column.
	 */
	static final int PARTICLE=2, STRIPE_HORIZ=1, STRIPE_VERT=0;
	
	static final float X_OFFSET=10, Y_OFFSET=148;
	/**
	 * Eight columns of 57 px span 456 px and eight rows of 57.5 px span 460 px, so the board
	 * reaches y=608, the upper touch bound used in update.
	 */
	static final float TILE_W=57, TILE_H=57.5f;
	protected static final float GRAVITY=9;
	static final float TOTAL_TIME=90;
	/**
	 * gameOverT is 0 while playing and counts down 3 seconds after time runs out.
	 */
	float time_remaining, x,y, gameOverT;
	boolean isTouched, justTouched;
	
	Random gen=new Random();
	
	boolean showingHint;
	Candy hintCandy1, hintCandy2;
	Candy cToSwap;
	boolean hint_enlarge;
	private int pulses;
	
	private int record;
	private String tr;
	
	
	public Match3(Game g){
		super(g);
		cam=new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		
		ParticleEffect particle=new ParticleEffect();
		particle.load(Gdx.files.internal("particles/candyParticle"), Gdx.files.internal("particles"));
		// One effect is loaded and copied through the pool, which starts with 5 and keeps at most
		// 30 freed effects.
		particlePool=new ParticleEffectPool(particle, 5, 30);
		
		
		record=g.prefs.getInteger("candyRecord");
		
	}
	
	
	
	//Stats
	float user_t; //time since last move
	
	
	
	/**
	 * The panel fades at 2 per second, so a full fade takes half a second; its buttons only react
	 * once it is at least 95% opaque, so a tap during the fade does nothing.
	 */
	void updateInstructions(){
		if(instructions && instrAlpha<1){
			instrAlpha+=delta*2;
			if(instrAlpha>1) instrAlpha=1;
		}
		if(!instructions && instrAlpha>0){
			instrAlpha-=delta*2;
			if(instrAlpha<0) instrAlpha=0;
		}
		
		if(justTouched && instrAlpha>=0.95f){
			if(playCirc.contains(x, y)) instructions=false;
			else if(closeCirc.contains(x, y)) leave();
		}
	}
	
	void leave(){
		g.roomToLoad=g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	/**
	 * Clears every list and grid slot before populateGrid, which fills each tile and needs to
	 * start from an empty board.
	 */
	void reset(){
		gameOverT=0;
		score=0;
		time_remaining=TOTAL_TIME;
		combo_alpha=0;
		combo=0;
		user_t=0;
		hintArray.clear();
		for(int x=0;x<GRID_WIDTH;x++)for(int y=0;y<GRID_HEIGHT;y++)grid[x][y]=null;
		candy.clear();
		candyToCheck.clear();
		candyToRemove.clear();
		swappingGem=false;//used to check double cliking on gems
		gemsToCheck=false;
		populateGrid();
	}

	@Override
	public void update(float delta) {
		this.delta=delta;
		x=g.m.x;
		y=g.m.y;
		justTouched=g.m.justTouched;
		isTouched=g.m.isTouched;
		
		// Nothing else runs, and nothing is drawn from the atlas, until updateAssets reports that
		// loading is done.
		if(loadingAssets){
			updateAssets();
			return;
		}
		
		updateInstructions();
		
		g.chicken.eyesFollowPoint(x, y);
		
		uiAnimations();
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) leave();
		
		if(!instructions) time_remaining-=delta;
		// The gameOverT==0 test makes this run once; deactivated candies start shrinking in
		// Candy.update.
		if(time_remaining<=0 && gameOverT==0){
			System.out.println("OH NOOOESS");
			gameOverT=3;
			for(int i=0;i<candy.size();i++){
				candy.get(i).active=false;
			}
		}
		
		/** Cycles Hint Glow */
		if(showingHint) showHint();
		// Only inactive candies reach scale 0, so this drops fully shrunk ones; going backwards
		// keeps indexes valid while removing.
		for(int i=candy.size()-1;i>=0;i--){
			if(candy.get(i).scale==0) candy.remove(i);
		}
		
		
		// While the instructions show, candies do not move and the timer is held.
		if(instructions) return;
		for(Candy c: candy)c.update(delta);
		
		
		
		if(gameOverT>0){
			gameOverT-=delta;
			if(gameOverT<=0){
				// The record is saved only after the 3-second countdown, and the board is then
				// rebuilt for a new round.
				if(score>record){
					record=score;
					g.prefs.putInteger("candyRecord", record);
				}
				reset();
			}
			return;
		}
		
		// Any moving candy ends the frame here, so idle time, touches and streak checks wait until
		// the board is still.
		for(Candy c: candy){
			if(c.tweening) return;
		}
		
		user_t+=delta;		
		// After 3 seconds without a touch, a hint pair is chosen and pulsed; getHint may instead
		// rebuild the board if no move exists.
		if(user_t>3){
			getHint();
			user_t=0;
			showingHint=true;
			hint_enlarge=true;
			pulses=0;
		}
		
		if(x>=X_OFFSET && x<=480-X_OFFSET && y>=Y_OFFSET && y<=608 && !instructions){
			swapping(x, y, justTouched);
		}
		
		// Swapped candies are checked before falling ones; each check can call removeCandy, which
		// starts new tweens and so stops further work until they finish.
		if(gemsToCheck) checkSwappedCandy();
		if(candyToCheck.size()>0) checkFallingCandy(); // IF BLOCKS FALL, CHECK FOR NEW STREAKS
		
		
		
	}
	
	/**
	 * The combo label fades out over 1.25 seconds (1 / 0.8) while rising 50 px per second.
	 */
	void uiAnimations(){
		if(combo_alpha>0){
			combo_alpha-=delta*0.8f;
			combo_y+=delta*50;
			if(combo_alpha<0) combo_alpha=0;
		}
	}
	
	
	/**
	 * Each cleared candy is worth one point and one coin.
	 */
	public void addScore(int points){
		score+=points;
		g.addCoins(points);
		g.stats.modifyStat(Stats.FUN, 0.001f);
	}
	
	/**
	 * Scale grows by 1 per second past 1.3 and shrinks back to 1, counting a pulse at each turn;
	 * the stop test runs only at the end of a shrink, so pulses go 1,2,3,4 and the hint shows two
	 * full grow-shrink cycles.
	 */
	void showHint(){
		if(hint_enlarge){
			hintCandy1.scale+=delta;
			hintCandy2.scale+=delta;
			if(hintCandy1.scale>1.3){
				hint_enlarge=false;
				pulses++;
			}
		}else{
			hintCandy1.scale-=delta;
			hintCandy2.scale-=delta;
			if(hintCandy1.scale<=1){
				hintCandy1.scale=1;
				hintCandy2.scale=1;
				hint_enlarge=true;
				pulses++;
				if(pulses>=4) showingHint=false;
			}
		}
		
	}
	
	@Override
	public void load() {
		g.room=this;
		instrAlpha=1;
		instructions=true;
		reset();
		loadAssets();
	}
	
	/**
	 * Only queues the files; updateAssets advances the loading one step per frame.
	 */
	private void loadAssets(){
		loadingAssets=true;
		Tools.setupLoadingScreen(g.chicken);
		
		manager.load("arcade/match3/items.atlas", TextureAtlas.class);
		manager.load("music/music7.mp3", Music.class);
		manager.load("arcade/match3/candyClear.mp3", Sound.class);
		for(int i=0;i<3;i++){
			manager.load("arcade/match3/candyCombo"+i+".mp3", Sound.class);
		}
	}
	
	private void updateAssets(){
		loadingProgress=manager.getProgress();
		// AssetManager.update returns true once every queued asset is loaded, and only then are
		// regions and sounds read out.
		if(manager.update()){ // Finished Loading
			TextureAtlas atlas=manager.get("arcade/match3/items.atlas", TextureAtlas.class);
			backgroundR=atlas.findRegion("background");
			instructionsR=atlas.findRegion("instructions");
			skyR=atlas.findRegion("sky");
			candyOverlayR=atlas.findRegion("candyOverlay");
			candyBkR=atlas.findRegion("candyBk");
			candySkyR=atlas.findRegion("candySky");
			candyStripesR=atlas.findRegion("candyStripes");
			candyBarR=atlas.findRegion("candyBar");
			
			Tools.loadArray(atlas, candyR, "candy");
			Tools.loadArray(atlas, candySpecialR, "candySpecial");
			
			a.setMusic(manager.get("music/music7.mp3", Music.class));
			candyClearS=manager.get("arcade/match3/candyClear.mp3", Sound.class);
			for(int i=0;i<3;i++) candyComboS[i]=manager.get("arcade/match3/candyCombo"+i+".mp3", Sound.class);
			
			loadingAssets=false;
			g.chicken.setSize(0.4f);
		}
	}

	@Override
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		// The background covers the whole screen, so it is drawn without blending.
		b.disableBlending();
		b.draw(backgroundR, 0, 0, 480, 800);
		b.enableBlending();
		
		if(gameOverT>0){
			a.font.getData().setScale(1);
			float alpha=gameOverT;
			if(alpha>0.5f) alpha=0.5f;
			a.font.setColor(1, 1, 1, alpha);
			// Shows 3, 2, 1 during the game-over countdown, with alpha capped at 0.5.
			a.font.draw(b, Integer.toString(MathUtils.ceil(gameOverT)), 0, 400, 480, Align.center, true);
		}
		
		for(Candy c: candy){
			/** Normal Candy */
			if(c.type==0){
				// Centers the region in its tile and scales it about its own center, so hint
				// pulses and shrinking grow and shrink in place.
				b.draw(candyR[c.color], X_OFFSET+c.x+TILE_W/2-a.w(candyR[c.color])/2, Y_OFFSET+c.y+TILE_H/2-a.h(candyR[c.color])/2, a.w(candyR[c.color])/2, a.h(candyR[c.color])/2, a.w(candyR[c.color]), a.h(candyR[c.color]), c.scale, c.scale, 0);
			}else if(c.type>=HORIZONTAL_COMBO && c.type<=X_COMBO){
				//Special Candy
				b.draw(candySpecialR[c.color], X_OFFSET+c.x+TILE_W/2-a.w(candySpecialR[c.color])/2, Y_OFFSET+c.y+TILE_H/2-a.h(candySpecialR[c.color])/2, a.w(candySpecialR[c.color])/2, a.h(candySpecialR[c.color])/2, 
						a.w(candySpecialR[c.color]), a.h(candySpecialR[c.color]), c.scale, c.scale, 0);
			}else if(c.type==COLOR_COMBO){
				b.draw(candyR[5], X_OFFSET+c.x+TILE_W/2-a.w(candyR[5])/2, Y_OFFSET+c.y+TILE_H/2-a.h(candyR[5])/2, a.w(candyR[5])/2, a.h(candyR[5])/2, 
						a.w(candyR[5]), a.h(candyR[5]), c.scale, c.scale, 0);
			}
		}
		
		// Drawn after the candies, the sky covers new candies that start above the board and fall
		// in.
		b.draw(skyR, 0, 612);
		
		a.font.getData().setScale(0.48f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(record), 143, 140, 153, Align.center, true);
		a.font.draw(b, Integer.toString(score), 0, 140, 157, Align.center, true);
		
		g.chicken.draw(390, 60, delta);
		
		b.draw(candyBkR, 0, 0);
		// The bar slides left as time runs out: x is 73 at full time, -127 at half time (73 - 200)
		// and -327 at zero.
		b.draw(candyBarR, -(400*(1-time_remaining/TOTAL_TIME))+73, 15);
		b.draw(candyOverlayR, 0, 0);
		
		/** Checks / Update Particles */
		for(int i=particles.size-1;i>=0;i--){
			// Particles are updated here, during drawing, so they go on animating while update
			// returns early.
			Particle p=particles.get(i);
			p.update();
			p.draw();
			if(p.type==PARTICLE && p.fx.isComplete()){
				// A finished effect is returned to the pool before removal so it can be reused.
				p.fx.free();
				particles.removeIndex(i);
			}
			if((p.type==STRIPE_HORIZ || p.type==STRIPE_VERT) && p.alpha==0){
				particles.removeIndex(i);
			}
		}
		
		drawDefaultUI();
		drawInstructions();
		
		b.end();
	}
	
	void drawDefaultUI(){
		// The exit button fades in as the instructions fade out.
		float alpha=1-instrAlpha;
		if(alpha>1) alpha=1;
		b.setColor(1, 1, 1, alpha);
		b.draw(a.button_exitR, 412, 625);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 165, false);
	}
	
	void drawInstructions(){
		if(instrAlpha==0) return;
		b.setColor(1, 1, 1, instrAlpha);
		// The panel shrinks along with its alpha, about its center.
		b.draw(instructionsR, 245-a.w(instructionsR)/2, 200, a.w(instructionsR)/2, a.h(instructionsR)/2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	
	
	/**
	 * Tests candies that have settled after falling; the first streak found is cleared and the
	 * method returns, so at most one removal happens per frame, and candies with no streak leave
	 * the queue.
	 */
	public void checkFallingCandy(){
		for(int i=0;i<candyToCheck.size();i++){
			Candy c=candyToCheck.get(i);
			if(c.tweening) continue;
			if(isStreak(c.tileX, c.tileY)){
				removeCandy(c.tileX, c.tileY);
				candyToCheck.remove(c);
				return;
			}
			candyToCheck.remove(i);
		}
	}
	
	
	
	/**
	 * Clears the run through tile (x,y). A normal candy in a run of 4 stays on the board as a
	 * striped candy and a run of 5 makes an X or color bomb. The neighbours of the same color are
	 * collected, each removed candy scores and fires its special effect, and the columns are then
	 * dropped and refilled.
	 */
	public void removeCandy(int x, int y){
		Candy candy_to_remove=grid[x][y];
		candyToRemove.add(candy_to_remove);
		int candy_color=grid[x][y].color;
		int vert_streak=verticalStreak(x, y);
		int horiz_streak=horizontalStreak(x, y);
		// For a bomb, the streak counts above stored the color it matched in hiddenColor.
		if(candy_color==ALL_COLORS) candy_color=candy_to_remove.hiddenColor;
		if(vert_streak<3 && horiz_streak<3){
			// Fewer than three in both directions means no match, so nothing is removed.
			candyToRemove.remove(candy_to_remove);
			return;
		}else{ // SPECIAL CANDY?
			if(candy_to_remove.type==0){
				
				if(vert_streak==4){
					//VERTICAL LONG
					particles.add(new Particle(PARTICLE,candy_to_remove.x+28.5f, candy_to_remove.y+28.75f));
					candyToRemove.remove(candy_to_remove);
					candyToCheck.add(candy_to_remove);
					// Taking the candy out of candyToRemove keeps it on the board; queuing it in
					// candyToCheck lets it be matched again after the board settles.
					candy_to_remove.type=VERTICAL_COMBO;
				}
				if(horiz_streak==4){
					//HORIZONTAL LONG
					candyToRemove.remove(candy_to_remove);
					candyToCheck.add(candy_to_remove);
					particles.add(new Particle(PARTICLE,candy_to_remove.x+28.5f, candy_to_remove.y+28.75f));
					candy_to_remove.type=HORIZONTAL_COMBO;
					
				}

				if(horiz_streak==5 || vert_streak==5){
					//FIVE CANDY :D
					candyToRemove.remove(candy_to_remove);
					candyToCheck.add(candy_to_remove);
					particles.add(new Particle(PARTICLE,candy_to_remove.x+28.5f, candy_to_remove.y+28.75f));
					// nextInt(2)+3 yields 3 or 4, so a run of five gives an X_COMBO or a
					// COLOR_COMBO with equal odds.
					int t=gen.nextInt(2)+3;
					candy_to_remove.type=t;
					if(t==COLOR_COMBO) candy_to_remove.color=ALL_COLORS;
				}
			}
		}
		// Walks out from (x,y) in both directions until checkGem fails at the edge, on an empty
		// tile or on another color, collecting each matching candy.
		if(vert_streak>2){
			//REGULAR
			int i=y;
			while(checkGem(candy_color, x, i-1)){
				i--;
				candyToRemove.add(grid[x][i]);
			}
			int j=y;
			while(checkGem(candy_color, x, j+1)){
				j++;
				candyToRemove.add(grid[x][j]);
			}
		}
		if(horiz_streak>2){
			int i=x;
			while(checkGem(candy_color, i-1, y)){
				i--;
				candyToRemove.add(grid[i][y]);
			}
			int j=x;
			while(checkGem(candy_color, j+1, y)){
				j++;
				candyToRemove.add(grid[j][y]);
			}
			
		}
		
		// Stays true only if no special candy went off, and then a random combo sound plays in
		// place of the clear sound.
		boolean singleCombo=true; //FLAG TO CHECK IF LARGER THAN 1 COMBO
		// combo counts the clears since the last touch; from the second one on, the combo label is
		// reset to full alpha at its start height.
		combo++;
		if(combo>1){
			combo_alpha=1f;
			combo_y=0;
		}
		
		/* ----- SCORE ------- */
		for(Candy c: candyToRemove){
			if(c.type==HORIZONTAL_COMBO){
				g.playSound(candyClearS, 1);
				clearHorizontal(c.tileY);
				singleCombo=false;
			}
			if(c.type==VERTICAL_COMBO){
				g.playSound(candyClearS, 1);
				clearVertical(c.tileX);
				singleCombo=false;
			}
			if(c.type==X_COMBO){
				g.playSound(candyClearS, 1);
				clearHorizontal(c.tileY);
				clearVertical(c.tileX);
				singleCombo=false;
			}
			if(c.type==COLOR_COMBO){//All Color
				g.playSound(candyClearS, 1);
				clearColor(c.hiddenColor);
				singleCombo=false;
			}
			addScore(1);
			particles.add(new Particle(PARTICLE, c.x+28.5f, c.y+28.75f));
			// Emptying the slot is what lets adjustCandy find the gap and refill it.
			grid[c.tileX][c.tileY]=null;
			candyToCheck.remove(c);
			c.deActivate();
		}
		if(singleCombo) g.playSound(candyComboS[gen.nextInt(3)],1);
		candyToRemove.clear();
		adjustCandy();
		replaceCandy();
	}
	
	/**
	 * Clears every still, not-yet-queued candy of color c; removeCandy handles the queued ones
	 * itself.
	 */
	public void clearColor(int c){
		for(int i=0;i<candy.size();i++){
			Candy can=candy.get(i);
			if(!candyToRemove.contains(can) && !can.tweening && can.color==c){
				particles.add(new Particle(PARTICLE, can.x+28.5f, can.y+28.75f));
				addScore(1);
				grid[can.tileX][can.tileY]=null;
				can.deActivate();
			}
		}
	}
	
	public void clearHorizontal(int y){
		// The stripe sits at the row center: row 0 gives y = 148 + 0 + 28.75 = 176.75.
		particles.add(new Particle(STRIPE_HORIZ, 240, Y_OFFSET+y*TILE_H+TILE_H/2));
		for(int i=0;i<GRID_WIDTH;i++){
			if(grid[i][y]!=null){
				Candy c=grid[i][y];
				// Candies already queued are skipped, so removeCandy's own loop scores and clears
				// them only once.
				if(candyToRemove.contains(c)) continue;
				particles.add(new Particle(PARTICLE, c.x+28.5f, c.y+28.75f));
				addScore(1);
				grid[i][y]=null;
				c.deActivate();
			}
		}
	}
	public void clearVertical(int x){
		// 378 is the board's vertical middle, 148 + 460/2.
		particles.add(new Particle(STRIPE_VERT, TILE_W*x+TILE_W/2+X_OFFSET, 378));
		for(int i=0;i<GRID_HEIGHT;i++){
			if(grid[x][i]!=null){
				Candy c=grid[x][i];
				if(candyToRemove.contains(c)) continue;
				particles.add(new Particle(PARTICLE, c.x+28.5f, c.y+28.75f));
				addScore(1);
				grid[x][i]=null;
				c.deActivate();
			}
		}
	}
	
	/** Fills every empty tile with a new candy that falls in from above the grid */
	public void replaceCandy(){
		for(int i=0;i<GRID_WIDTH;i++){
			int startY=GRID_HEIGHT;
			for(int j=0;j<GRID_HEIGHT;j++){
				if(grid[i][j]==null){
					candy.add(new Candy(i, startY+2, i, j, gen.nextInt(5), 0));
					startY++;
					candyToCheck.add(grid[i][j]);
				}
			}
		}
	}
	
	public void cancelHint(){
		// Restores both hinted candies to normal size, since a touch can cancel the pulse midway.
		showingHint=false;
		hintCandy1.scale=1;
		hintCandy2.scale=1;
	}
	
	Sound candyClearS, candyComboS[]=new Sound[3];
	
	/**
	 * A short visual effect, either a pooled particle effect or a stripe sprite that stretches and
	 * then fades.
	 */
	class Particle{
		private int type;
		ParticleEffectPool.PooledEffect fx;
		private float x, y;
		private float scale;
		private float alpha;
		Particle(int type, float x, float y){
			this.y=y;
			this.x=x;
			this.type=type;
			if(type==PARTICLE){
				fx=particlePool.obtain();
				// Candy positions are relative to the board, so the board origin is added; stripes
				// are given screen coordinates already.
				fx.setPosition(X_OFFSET+x, Y_OFFSET+y);
			}else{
				alpha=1;
				scale=0.2f;
			}
		}
		/**
		 * The stripe stretches at 30 per second from 0.2 to 2.5, about 0.08 s, then fades at 3 per
		 * second, about 0.33 s, and the draw loop removes it at alpha 0.
		 */
		void update(){
			if(scale<2.5f){
				scale+=delta*30;
				if(scale>2.5f) scale=2.5f;
			}
			if(scale==2.5f){
				alpha-=delta*3;
				if(alpha<0) alpha=0;
			}
		}
		void draw(){
			if(type==PARTICLE){
				fx.draw(g.b, g.delta);
			}else{
				
				float degree=0;
				// The stripe sprite is stretched only on one axis, and it is turned 90 degrees for
				// a row clear.
				if(type==STRIPE_HORIZ) degree=90;
				
				b.setColor(1, 1, 1, alpha);
				b.draw(candyStripesR, x-a.w(candyStripesR)/2, y-a.h(candyStripesR)/2, a.w(candyStripesR)/2, a.h(candyStripesR)/2, a.w(candyStripesR), a.h(candyStripesR), 1, scale, degree);
				b.setColor(1, 1, 1, 1);
			}
		}
	}

	/**------
	 * Restart Grid
	 --------*/
	
	public void rePopulateGrid(){
		// Rebuilds the board like reset but keeps the score and the time; getHint calls it when no
		// move exists.
		for(int i=0;i<GRID_WIDTH;i++) for(int j=0;j<GRID_HEIGHT;j++) grid[i][j]=null;
		candy.clear();
		user_t=0;
		candyToCheck.clear();
		candyToRemove.clear();
		swappingGem=false;//used to check double cliking on gems
		gemsToCheck=false;
		populateGrid();
	}
	
	/*---------
	 * Swap Gems 
	 --------*/
	private int firstTx, firstTy;
	private int toCheckTx, toCheckTy, toCheckFx, toCheckFy;
	boolean swappingGem;
	boolean gemsToCheck;
	
	public void swapping(float x, float y, boolean click){
		// Maps the touch point to a tile and clamps it to 0 to 7, so touches on the board's edge
		// still hit a tile.
		int tx=(int)Math.floor((x-X_OFFSET)/TILE_W), ty=(int)Math.floor((y-Y_OFFSET)/TILE_H);
		if(tx<0) tx=0;
		if(ty<0) ty=0;
		if(ty>7) ty=7;
		if(tx>7) tx=7;
		
		if(isTouched){
			// A new touch-down records the first tile and arms one swap; dragging into an
			// orthogonal neighbour while held swaps once, and swappingGem then blocks further
			// swaps until the next touch.
			if(click){
				if(showingHint) cancelHint();
				combo=NO_COMBO;
				user_t=0;
				firstTx=tx;
				firstTy=ty;
				swappingGem=true;
			}else if(isAdjacent(tx, ty, firstTx, firstTy)){
				if(!swappingGem) return;
				swappingGem=false;
				swapGem(tx, ty, firstTx, firstTy);
				gemsToBeChecked(tx,ty, firstTx, firstTy);
			}
		}
	}

	/**
	 * Tries every right and down neighbour swap in the grid array alone, with no animation,
	 * records the pairs that would form a streak, and swaps each back. Streak counting can set a
	 * bomb's hiddenColor as it goes.
	 */
	public void getHint(){
		hintArray.clear();
		for(int j=GRID_HEIGHT-1;j>=0;j--){
			for(int i=0;i<GRID_WIDTH;i++){
				/* -- HORIZONTAL ---- */
				if(i<GRID_WIDTH-1){
					swapGrid(i,j,i+1,j);
					if(isStreak(i,j) || isStreak(i+1,j)){ //SWAP!
						hintArray.add(grid[i][j]); hintArray.add(grid[i+1][j]);
					}
					swapGrid(i,j,i+1,j);
				}
				/*------ VERTICAL ---------*/
				if(j>0){
					swapGrid(i,j,i,j-1);
					if(isStreak(i,j) || isStreak(i,j-1)){ //SWAP!
						hintArray.add(grid[i][j]); hintArray.add(grid[i][j-1]);
					}
					swapGrid(i,j,i,j-1);
				}
			}
		}
		int size=hintArray.size();
		if(size==0) { //NO MOVE POSSIBLE
			rePopulateGrid();
			return;
		}
		// Pairs are stored back to back, so an even index starts a pair: with size 6, index 3
		// picks entries 2 and 3.
		int index=gen.nextInt(size);
		if(index%2==0){
			hintCandy1=hintArray.get(index);
			hintCandy2=hintArray.get(index+1);
		}else{
			hintCandy1=hintArray.get(index-1);
			hintCandy2=hintArray.get(index);
		}
	}
	
	
	/**
	 * Swaps the grid slots only; the candies' positions and tile fields stay as they are.
	 */
	public void swapGrid(int toX, int toY, int fromX, int fromY){
		Candy temp=grid[toX][toY];
		grid[toX][toY]=grid[fromX][fromY];
		grid[fromX][fromY]=temp;
	}
	
	public void gemsToBeChecked(int tx, int ty, int fx, int fy){
		toCheckTx=tx;
		toCheckTy=ty;
		toCheckFx=fx;
		toCheckFy=fy;
		gemsToCheck=true;
	}
	
	/**
	 * Runs once both tweens have ended, when Candy.update has written each candy into its new
	 * slot; with no streak at either tile, the pair is animated back.
	 */
	public void checkSwappedCandy(){
		if(grid[toCheckTx][toCheckTy].tweening || grid[toCheckFx][toCheckFy].tweening) return;  //we need to check for if the tiles are moving
		gemsToCheck=false;
		boolean toStreak=isStreak(toCheckTx, toCheckTy);
		boolean fromStreak=isStreak(toCheckFx, toCheckFy);
		if(toStreak || fromStreak){
			if(toStreak){//Remove Candy!!
				removeCandy(toCheckTx, toCheckTy);
			}
			if(fromStreak){
				removeCandy(toCheckFx, toCheckFy);//Remove Candy!!
			}
			
		}else{
			// Swap back!
			swapGem(toCheckTx, toCheckTy, toCheckFx, toCheckFy);
		}
	}
	
	
	/**
	 * Each candy tweens for 0.5 s to the other's tile; the grid changes only when the tweens
	 * finish in Candy.update.
	 */
	public void swapGem(int fromX, int fromY, int toX, int toY){
		int tempTx=grid[fromX][fromY].tileX, tempTy=grid[fromX][fromY].tileY;
		grid[fromX][fromY].tweenTo(grid[toX][toY].tileX, grid[toX][toY].tileY, Cubic.INOUT, 0.5f);
		grid[toX][toY].tweenTo(tempTx, tempTy, Cubic.INOUT, 0.5f);
	}
	
	/* --------------------
	 * Generate Random Grid
	 ----------------------*/
	public void populateGrid(){
		for(int i=0;i<GRID_HEIGHT;i++){
			for(int j=0;j<GRID_WIDTH;j++){
				int random;
				do{
					random=gen.nextInt(5);
					if(grid[j][i]!=null){
						candy.remove(grid[j][i]);
						grid[j][i]=null;
					}
					candy.add(new Candy(j, i+GRID_HEIGHT+2, j, i,random, 0));
				}while(isStreak(j, i)); //Keeps loop while area (j,i) IS a streak
			}
		}
	}
	
	
	/**
	 * Reports whether tile (x,y) holds a candy matching color; off-board and empty tiles never
	 * match, and a bomb matches anything and records color as its hiddenColor.
	 */
	public boolean checkGem(int color, int x, int y){
		if(x<GRID_WIDTH && x>=0 && y<GRID_HEIGHT && y>=0){
			if(grid[x][y]==null) return false;
			if(grid[x][y].color==ALL_COLORS) grid[x][y].hiddenColor=color; // Can become hidden color
			if(grid[x][y].color==color || grid[x][y].color==ALL_COLORS || color==ALL_COLORS) return true;
		}
		return false;
	}
	
	/**
	 * Counts the horizontal run through (i,j), the tile included: colors 2,2,[2],2 give 4.
	 */
	public int horizontalStreak( int i, int j){
		if(grid[i][j].color==ALL_COLORS) return horizontalAllColors(i,j);
		int m=1;
		int color=grid[i][j].color; 
		int temp=i;
		while(checkGem(color, i-1, j)){
			i--;
			m++;
		}
		i=temp;
		while(checkGem(color, i+1, j)){
			i++;
			m++;
		}
		return m;
	}
	
	/**
	 * A color bomb has no color of its own. It takes the left neighbour's color for the leftward
	 * run and the right neighbour's for the rightward run; runs of two colors are counted apart and
	 * the longer one is returned. At the left edge the search color is ALL_COLORS, which matches
	 * anything.
	 */
	public int horizontalAllColors(int x, int y){
		int count=1;
		int adjacentColor;
		if(x>0) adjacentColor=grid[x-1][y].color; else adjacentColor=ALL_COLORS;
		int temp=x;
		while(checkGem(adjacentColor, x-1, y)){
			x--;
			count++;
		}
		if(count>2) grid[temp][y].hiddenColor=adjacentColor;
		int left=count;
		// If the right neighbour has the same color, counting goes on from the left total: two
		// matching on the left and one on the right give 3 and then 4.
		if(temp<GRID_WIDTH-1 && grid[temp+1][y].color!=adjacentColor){ adjacentColor=grid[temp+1][y].color; count=1; }
		x=temp;
		while(checkGem(adjacentColor, x+1, y)){
			x++;
			count++;
		}
		if(count>2) grid[temp][y].hiddenColor=adjacentColor;
		return Math.max(left, count);
	}
	
	/**
	 * The vertical form of horizontalAllColors: the lower neighbour gives the color for the
	 * downward run, the upper one for the upward run.
	 */
	public int verticalAllColors(int x, int y){
		int count=1;
		int adjacentColor;
		if(y>0) adjacentColor=grid[x][y-1].color; else adjacentColor=ALL_COLORS;
		int i=y;
		while(checkGem(adjacentColor, x, i-1)){
			i--;
			count++;
		}
		if(count>2) grid[x][y].hiddenColor=adjacentColor;
		int below=count;
		if(y<GRID_HEIGHT-1 && grid[x][y+1].color!=adjacentColor){ adjacentColor=grid[x][y+1].color; count=1; }
		i=y;
		while(checkGem(adjacentColor, x, i+1)){
			i++;
			count++;
		}
		if(count>2) grid[x][y].hiddenColor=adjacentColor;
		return Math.max(below, count);
	}
	
	public int verticalStreak( int i, int j){
		if(grid[i][j].color==ALL_COLORS) return verticalAllColors(i,j);
		int m=1;
		int color=grid[i][j].color; 
		int temp=j;
		while(checkGem(color, i, j-1)){
			j--;
			m++;
		}
		j=temp;
		while(checkGem(color, i, j+1)){
			j++;
			m++;
		}
		return m;
	}
	
	/**
	 * A streak is a run of three or more in either direction.
	 */
	public boolean isStreak(int i, int j){
		return horizontalStreak(i, j)>2 || verticalStreak(i, j)>2;
	}
	
	
	/*-------------
	 * When blocks are cleared, adjust the other remaining blocks
	 *-----------------*/
	
	public void adjustCandy(){
		for(int j=0;j<GRID_WIDTH;j++){
			for(int k=0;k<GRID_HEIGHT;k++){
				if(grid[k][j]!=null) continue;
				// k & j are dead tiles
				for(int i=j;i<GRID_HEIGHT;i++){
					if(grid[k][i]!=null){
						grid[k][i].tweenTo(k, j, Bounce.OUT, 1);
						grid[k][i].setTile(k, j);
						candyToCheck.add(grid[k][j]);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Only the four orthogonal neighbours count; diagonals and the same tile do not.
	 */
	public boolean isAdjacent(int x1, int y1, int x2, int y2){
		if((x1-1==x2 || x1+1==x2) && y1==y2) return true;
		if((y1-1==y2 || y1+1==y2) && x1==x2) return true;
		return false;
	}
	
	
	@Override
	public void dispose() {
		manager.clear();
		a.music.dispose();
	}
	
	protected static final int GRID_HEIGHT=8, GRID_WIDTH=8, GRID_TOP=16;
	
	/**
	 * Storage has 16 rows, though tiles are only ever set in rows 0 to 7.
	 */
	public Candy[][] grid=new Candy[GRID_WIDTH][GRID_TOP];
	/**
	 * candy holds every drawn candy, shrinking ones too; candyToCheck holds candies to test once
	 * they settle; candyToRemove is the working set inside removeCandy; hintArray stores hint
	 * pairs back to back.
	 */
	ArrayList<Candy> candy=new ArrayList<Candy>();
	ArrayList<Candy> candyToCheck=new ArrayList<Candy>();
	ArrayList<Candy> candyToRemove=new ArrayList<Candy>();
	ArrayList<Candy> hintArray=new ArrayList<Candy>();
	Array<Particle> particles=new Array<Particle>();
	
	
	/**
	 * A board piece whose pixel position is animated by its own TweenManager; tileX and tileY give
	 * its slot and are updated when a tween ends.
	 */
	class Candy implements TweenAccessor<Candy> {
		private float x, y;
		private int tileX, tileY, color;
		private boolean active;
		private int hiddenColor=-1; //ALL COLOR CANDY USE THIS TO TAKE ON COLORS OF ADJACENT CANDY WHEN CHECKING
		private float scale=1;
		private int type;
		
		private boolean tweening;
		private int targetTileX, targetTileY;
		TweenManager manager=new TweenManager();
		private Candy(int x, int y, int tx, int ty, int color, int type){
			// The accessor is registered per class, so each new candy replaces the last
			// registration; this works because the accessor reads and writes the target it is
			// passed.
			Tween.registerAccessor(this.getClass(), this);
			this.color=color;
			this.type=type;
			tileX=tx;
			tileY=ty;
			active=true;
			this.x=x*TILE_W;
			this.y=y*TILE_H;
			grid[tx][ty]=this;
			// The x and y arguments are in tiles; the candy takes its grid slot at once and, if it
			// starts elsewhere, bounces down to it over one second.
			if(x!=tx || y!=ty) tweenTo(tx, ty, Bounce.OUT, 1);
		}
		void deActivate(){
			active=false;
		}
		private void setTile(int x, int y){ //changes its tiles and updates
			// Clears the old slot before taking the new one, so the candy appears in the grid only
			// once.
			grid[tileX][tileY]=null;
			tileX=x;
			tileY=y;
			grid[x][y]=this;
		}
		private void update(float delta){
			// An inactive candy shrinks at 3 per second, reaching 0 in about a third of a second,
			// and Match3.update then removes it.
			if(!active){
				scale-=delta*3;
				if(scale<0) scale=0;
				return;
			}
			manager.update(delta);
			// When the last tween ends, the target tile is committed and written into the grid,
			// which is the moment other checks wait for.
			if(tweening && manager.getRunningTweensCount()==0){
				tileX=targetTileX;
				tileY=targetTileY;
				grid[tileX][tileY]=this;
				tweening=false;
			}
		}
		private void tweenTo(int tx, int ty, TweenEquation eq, float duration){
			tweening=true;
			// The tween type passed is 0, and the accessor always handles x and y together.
			Tween.to(this, 0, duration).target(tx*TILE_W, ty*TILE_H).ease(eq).start(manager);
			targetTileX=tx;
			targetTileY=ty;
		}
		@Override
		public int getValues(Candy target, int tweenType, float[] returnValues) {
			returnValues[0]=target.x;
			returnValues[1]=target.y;
			return 2;
		}
		@Override
		public void setValues(Candy target, int tweenType, float[] newValues) {
			target.x=newValues[0];
			target.y=newValues[1];
		}
		
	}
	
}
