/*
 * Tracks the chicken's three care stats (hunger, fun, sleep, each 0..1), its experience and its
 * level, saves and restores them through prefs, and draws the stat bars and the round experience
 * meter. Each frame, update adds delta to a seconds counter; every 60 seconds that counter bumps
 * the per-stat minute counts, and statUpdate turns whole decay periods into stat loss. loadData
 * adds the real minutes passed since saveData to those counts, so time spent away decays the stats
 * at once. modifyStat is the single path that changes a stat: it clamps the value, may grant
 * experience and then refreshes mood and icons through updateMood.
 */
package com.fenlavex.chicken;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.misc.Language;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.SpineObject;

public class Stats extends BaseClass {

	/**
	 * Indices shared by stat, mins, TICKS_STAT and spineStat; the same order also names the prefs
	 * keys "stat0" to "stat2".
	 */
	public final static int HUNGER = 0, FUN = 1, SLEEP = 2;

	ShapeRenderer renderer;

	public int level;
	float displayExperience;
	float experience;
	/**
	 * Experience needed for the next level; it starts at 400 and grows by 180 at each level-up.
	 */
	float targetExperience = 400;
	float delta;
	public float [] stat = new float[3];

	float counter;
	static final float [] CLR_GREEN = {25f, 213f, 25f};
	static final float [] CLR_YELLOW = {255f, 252f, 25f};
	static final float [] CLR_RED = {255f, 65f, 0f};
	static final float [][] CLRS = {CLR_RED, CLR_YELLOW, CLR_GREEN};
	/**
	 * Whole minutes counted for each stat since its last decay step; statUpdate keeps only the
	 * remainder below that stat's period.
	 */
	int [] mins = new int[3];

	/**
	 * Minutes per 0.05 decay step for each stat.
	 */
	public final static int TICKS_HUNGER = 28, TICKS_FUN = 25, TICKS_SLEEP = 38;
	public final static int [] TICKS_STAT = new int []{TICKS_HUNGER, TICKS_FUN, TICKS_SLEEP};

	int time_elapsed;

	SpineObject [] spineStat;

	Stats(Game game){
		super(game);
		spineStat = new SpineObject[3];
		spineStat[0] = new SpineObject(game,a.hungerD);
		spineStat[1] = new SpineObject(game,a.funD);
		spineStat[2] = new SpineObject(game,a.sleepD);

		renderer = new ShapeRenderer();

		loadData();
	}

	public void loadData(){
		if(!prefs.contains("lastTimePlayed")){
			for(int i = 0; i < 3; i++){ 
				stat[i] = .6f;
			}
			level = 1;
		}
		else{
			experience = prefs.getFloat("experience");
			targetExperience = prefs.getFloat("targetExperience");
			level = prefs.getInteger("level");

			// Minutes since the epoch minus the saved value. A clock set backwards gives a
			// negative gap, which is clamped to 0 so that no stat gains.
			time_elapsed = (int)(System.currentTimeMillis()/1000/60 - prefs.getLong("lastTimePlayed"));
			if(time_elapsed < 0) time_elapsed = 0;
			for(int i = 0; i < 3; i++){ 
				mins[i] = prefs.getInteger("mins" + i) + time_elapsed;
				stat[i] = prefs.getFloat("stat" + i);
			}
		}
		statUpdate();
		updateMood();
	}

	public void saveData(){
		prefs.putLong("lastTimePlayed", System.currentTimeMillis()/1000/60);
		prefs.putFloat("experience", experience);
		prefs.putFloat("targetExperience", targetExperience);
		prefs.putInteger("level", level);

		for(int i = 0; i < 3; i++){ 
			prefs.putInteger("mins" + i, mins[i]);
			prefs.putFloat("stat" + i, stat[i]);
		}
	}

	public void update(float delta){
		this.delta = delta;
		secCounter();
		updateExperience(delta);
	}

	float accum;
	void updateExperience(float delta){
		// The bar animates only when none of these screens or animations is showing and it still
		// trails the real experience.
		if(g.room != null 
				|| g.roomTransition.active()
				|| displayExperience >= experience
				|| g.mainRoom.gift.active() 
				|| g.lvlUpAnimation.active()
				|| g.showRatePrompt
				|| g.settings())
			return;

		// The speed falls as the bar nears experience, with a floor of 10%. For example, 0 of 400
		// moves at 880/s, and 300 of 400 moves at 880*0.25 = 220/s.
		displayExperience += delta*880f*Math.max(.1f, (1-displayExperience/experience));

		// With 450 experience and a target of 400, experience becomes 50, the bar restarts from 0,
		// the level rises by one, 50 coins are added and the target becomes 580.
		if(displayExperience >= targetExperience){
			experience -= targetExperience;
			if(experience < 0)
				experience = 0;

			displayExperience = 0;
			level++;
			g.coins += 50;

			if(g.stickers.canObtainMoreCards())
				g.stickers.cardsAvailable++;

			targetExperience += 180;

			g.lvlUpAnimation.setAnimation("lvl_up", false);	
			g.lvlUpAnimation.addAnimation("lvl_up_idle", true);
			g.playSound(a.moy_lvlS, 1f);
		}
	}

	void updateMood(){
		// Mood is the floored sum of the stats, clamped to 0..2; three stats at 0.6 sum to 1.8,
		// giving mood 1.
		if(g.chicken!= null)
			g.chicken.mood = MathUtils.floor(MathUtils.clamp(stat[0]+stat[1]+stat[2], 0, 2));

		for(int i = 0; i < 3; i++){
			// The icon animation is named "0", "1" or "2". A stat of 0.5 gives floor(1.5) = 1, and
			// a stat of 1.0 gives 3, which is clamped to 2.
			int level = MathUtils.clamp(MathUtils.floor(stat[i]*3),0,2);
			spineStat[i].setAnimation(Integer.toString(level), true);
		}
	}

	public void secCounter(){
		counter += delta;
		if(counter >= 60){
			// Subtracting 60 instead of resetting keeps the overshoot, so frame jitter does not
			// lose time.
			counter = counter - 60;
			for(int i = 0; i < 3; i++){
				mins[i]++;
			}
			statUpdate();
		}
	}

	public void draw(float delta){
		int statToDraw = 3;
		if(g.tutorial.active)
			statToDraw = g.tutorial.getStatsToDraw();

		int currentLevel,barLength;
		for(int i = 0; i < statToDraw; i++){
			// The length is negative, and the y position is offset by the same amount. A stat of
			// 0.6 gives -49, drawn at y 651 with height -49. A stat below 0.1 still shows 8 px.
			barLength = -MathUtils.round(MathUtils.clamp(stat[i], .1f, 1)*82);
			currentLevel = MathUtils.clamp(MathUtils.floor(stat[i]*3),0,2);
			// CLRS is indexed by the same 0..2 level: red below one third, yellow below two
			// thirds, green otherwise.
			b.setColor(CLRS[currentLevel][0]/255,CLRS[currentLevel][1]/255,CLRS[currentLevel][2]/255,1);

			b.draw(a.statBarT, 145 + i*115, 602 - barLength, 0,82, 82, barLength);

			spineStat[i].setPosition(185 + i*115, 642);
			spineStat[i].render(delta);
		}
		b.setColor(1,1,1,1);
		
		drawExperienceUnit();

	}

	void drawExperienceUnit(){
		// The sprite batch is ended so that the ShapeRenderer can draw, then reopened so the
		// caller's batch is left open as it found it.
		b.end();
		renderer.setProjectionMatrix(b.getProjectionMatrix());
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(254/255f, 226/255f, 3/255f, 1f);
		// The arc sweeps clockwise from the top; half of the target gives -180 degrees.
		renderer.arc(62, 644, 43, 90, (displayExperience/targetExperience)*-360, 20);
		renderer.end();
		b.begin();
		
		b.draw(a.levelOverlayR,62-a.w(a.levelOverlayR)/2,644-a.h(a.levelOverlayR)/2);
		a.font.setColor(254/255f, 226/255f, 3/255f, 1f);
		a.font.getData().setScale(.45f);
		a.font.draw(b, Integer.toString(level), 12, 657, 100,1,true);
	}

	void statUpdate(){
		for(int i = 0; i < 3; i++){
			if(mins[i] >= TICKS_STAT[i]){
				// For example, 60 minutes with a period of 28 gives 2 ticks, leaves 4 minutes and
				// lowers the stat by 0.1.
				int ticks = mins[i]/TICKS_STAT[i];
				mins[i] %= TICKS_STAT[i];
				modifyStat(i, -.05f*ticks);
			}
		}
	}

	public void modifyStat(int STAT, float value){
		stat[STAT] += value;

		stat[STAT] = MathUtils.clamp(stat[STAT], 0, 1);

		// Only gains on a stat still below full count. Each call adds value*60 to accum, and one
		// experience point is granted once accum passes 1. For example, 0.0008 adds 0.048, so a
		// point comes about every 21 calls. Any excess over 1 is dropped.
		if(stat[STAT] < 1 && value > 0){
			accum += value*60;
			if(accum > 1){
				accum = 0;

				addExperience(1);
			}
		}
		updateMood();

	}

	public void setNotification(){
		float min = 999999;
		int lowest = -1;
		for(int i = 0; i < 3; i++){
			// Minutes until this stat would decay to 0. For hunger at 0.6 that is 12 steps of 28,
			// which is 336.
			float to100 = (stat[i]/0.05f) * TICKS_STAT[i];
			if(to100 < min){
				lowest = i;
				min = to100;
			}
		}
		int minutes = MathUtils.ceil(min);

		// The notification is never scheduled sooner than 30 minutes.
		if(minutes <= 30) minutes = 30;

		g.communicator.setNotification("My Chicken",
								g.name + " " + Language.NOTIFICATION[lowest],
								lowest,
								minutes);
	}

	public void addExperience(int amount){
		experience += amount;
	}

}
