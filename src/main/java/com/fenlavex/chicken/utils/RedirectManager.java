package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Main;

/**
 * Manager for the redirect popup, including drawing the screen and managing input.
 **/

public class RedirectManager extends BaseClass {
	/**
	 * The popup always uses a fixed 480x800 portrait layout.
	 */
	private static final float HEIGHT = 800;
	private static final float WIDTH = 480;
	public static final boolean PORTRAIT = true;
	
	public boolean active;
	private boolean toBeActivated;
	private int frameCounter;
	private boolean redirectReady;
	private float chanceToShow;
	
	private Circle closeBounds = new Circle();
	
	public RedirectDownloader downloader;
	
	public RedirectManager(Main main) {
		super(main);
		
		downloader = new RedirectDownloader(main, this);
		
		// Bounds for x button of redirect
		closeBounds.set(436, 762, 45);
	}
	
	public void update() {
		// Count down frames before applying the pending activation state.
		if(frameCounter > 0 && --frameCounter <= 0)
			active = toBeActivated;
		
		// Check for user input on either the popup or the x button
		if(redirectReady && active && Gdx.input.justTouched()) {
			// The close button is a circle of radius 45 at (436, 762).
			if(closeBounds.contains(main.x, main.y))
				hideRedirect();
			else {
				// Mark the promoted app package in shared preferences.
				prefs.putBoolean(downloader.packageName, true);

				// Launch the google play store page, then close redirect popup.
				communicator.openURL("market://details?id=" + downloader.packageName);
				hideRedirect();
			}
		}
		
	}
	
	private void hideRedirect() {
		toBeActivated = false;
		frameCounter = 5;
	}
	
	public void showRedirect() {
		// Banners are hidden while the popup is pending.
		communicator.showBanners(false);
		// Activate the redirect after a short frame delay.
		toBeActivated = true;
		frameCounter = 5;
	}
	
	public void draw() {
		if(active && redirectReady) {
			batch.setColor(Color.WHITE);
			// Overwrites the shared batch projection, so later drawing must set its own.
			batch.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
			batch.begin();
			
			// Draw house ad texture for redirect.
			batch.draw(downloader.houseAdT, 0, 0, WIDTH, HEIGHT);
			
			batch.end();
		}
	}
	
	void setRedirectReady(boolean b) {
		redirectReady = b;
	}
	
	void setChance(float c) {
		chanceToShow = c;
	}
	
	public boolean shouldShowRedirect() {
		// Returns false when no ad is ready. Otherwise it is true with probability chanceToShow,
		// so 0.25 means one in four.
		return redirectReady && MathUtils.randomBoolean(chanceToShow);
	}
	
}
