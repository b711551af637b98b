/*
 * A finger-painting room: touches inside a fixed canvas rectangle stamp filled circles into an
 * off-screen pixmap, which is re-uploaded to a texture so that draw() can show it. When a stroke
 * ends, update() redraws the stroke along a Catmull-Rom spline through the sampled points to fill
 * the gaps between them. A save/load prompt slides in through promptTween, whose value runs from 0
 * (hidden) to 1 (shown), and stores or restores the pixmap in nine local CIM slots. The canvas is
 * auto-saved to a separate slot on pause and dispose and restored on load and resume, so load() or
 * onResume() must run before any drawing.
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;

public class Paint extends RoomHandler {
	
	/**
	 * A slot path is filePrep + slot + fileAppend, so slot 3 becomes "bin/img/pixmap3.cim" in
	 * local storage.
	 */
	static final String filePrep = "bin/img/pixmap";
	static final String fileAppend = ".cim";

	static final int SAVE = 0;
	static final int LOAD = 1;
	/**
	 * Kept well outside the slot range 0..8, so the auto-save file never overwrites a user slot.
	 */
	static final int AUTO_SAVE = 999;
	
	Texture backgroundT;
	TextureRegion backgroundR;
	TextureRegion loadR;
	TextureRegion outlineR;
	TextureRegion paintSaveLoadR;
	TextureRegion saveR;
	TextureRegion tabR;
	TextureRegion tabActiveR;
	TextureAtlas atlas;
	
	int promptType;
	
	float delta;
	
	Texture[] thumbnailT = new Texture[9];
	
	/**
	 * Circle radii in pixmap pixels, indexed by brush: 0 is the thickest and 2 the thinnest.
	 */
	static final int[] BRUSH_WIDTH = new int[] {15, 10, 5};
	
	TextureRegion[] brushR = new TextureRegion[3];
	
	/**
	 * Per-brush wobble angle in degrees, animated in update() and turned into a rotation in
	 * draw().
	 */
	float[] brushDeg = new float[3];
	
	int brush;
	int currentColor;
	
	Texture texture;
	Pixmap pixmap;
	
	int x, y;
	
	Circle 	exitCirc = new Circle(432, 657, 40),
			brush0Circ = new Circle(64, 45, 35),
			brush1Circ = new Circle(158, 45, 35),
			brush2Circ = new Circle(244, 45, 35),
			fillCirc = new Circle(341, 46, 35),
			resetCirc = new Circle(422, 46, 35),
			closePromptCirc = new Circle(398, 564, 40);
	
	TextureRegion bucketColorR;
	
	Rectangle canvas = new Rectangle(55, 80, 370, 570);
	
	Rectangle[] colorRect, colorLeftRect, saveRect, toolsRect;
	
	boolean isTouched, justTouched;
	boolean[] saveSlotUsed = new boolean[9];
	
	/**
	 * RGB channels on a 0..255 scale. Every use divides them by 255 to get the 0..1 floats that
	 * Pixmap and the batch expect.
	 */
	static final float[] 	RED = new float[] {200, 55, 55},
							ORANGE = new float[] {255, 153, 85},
							BROWN = new float[] {114, 80, 57},
							YELLOW = new float[] {255, 221, 85},
							GREEN = new float[] {141, 211, 95},
							TURQUOISE = new float[] {135, 222, 205},
							SKY = new float[] {95, 188, 211},
							BLUE = new float[] {85, 153, 255},
							PURPLE = new float[] {153, 85, 255},
							PINK = new float[] {255, 128, 229},
							ROUGE = new float[] {222, 135, 170},
							BLACK = new float[] {0, 0, 0},
							N0 = new float[] {55, 200, 113},
							N1 = new float[] {55, 55, 200},
							N2 = new float[] {90, 44, 160},
							N3 = new float[] {211, 141, 95},
							N4 = new float[] {163, 171, 184},
							WHITE = new float[] {255, 255, 255};

	/**
	 * Indices 0..11 map to colorRect and the right-hand tabs, and 12..17 map to colorLeftRect.
	 * currentColor indexes this table directly.
	 */
	static final float[][] COLOR = new float[][] {
		RED, ORANGE, BROWN, YELLOW, GREEN, TURQUOISE, SKY, BLUE, PURPLE, PINK, ROUGE, BLACK, // Right side
		N0, N1, N2, N3, N4, WHITE // Left side
	};
	
	Array<Vector2> dataSet;
	
	ShapeRenderer debug;
	Tweenable promptTween;
	
	boolean drawing;
	
	float shareT;
	
	static final String sharePath = "meep/drawing.png";
	
	public Paint(Game g) {
		super(g);
		
		dataSet = new Array<Vector2>();
		promptTween = new Tweenable();
		
		debug = new ShapeRenderer();
		// Tabs are stacked downward 43 units apart, so tab i starts at y = 560 - 43*i. For
		// example, tab 11 sits at y = 87.
		colorRect = new Rectangle[12];
		
		for(int i=0;i<colorRect.length;i++) {
			colorRect[i] = new Rectangle(433, 560-i*43, 48, 42);
		}
		colorLeftRect = new Rectangle[6];
		for(int i=0;i<colorLeftRect.length;i++) {
			colorLeftRect[i] = new Rectangle(0, 302-i*43, 48, 42);
		}
		toolsRect = new Rectangle[3];
		for(int i=0;i<toolsRect.length;i++) {
			toolsRect[i] = new Rectangle(0, 564-i*79, 50, 77);
		}
		// Slot index is row*3 + column. Slot 4 (row 1, column 1) is at x = 196, y = 262, which
		// matches where draw() places thumbnail 4 once the prompt is fully open.
		saveRect = new Rectangle[9];
		for(int i=0;i<3;i++) {
			for(int j=0;j<3;j++) {
				saveRect[i*3+j] = new Rectangle(j*100+96, 400-i*138, 87, 133);
			}
		}
		
		loadData();
	}
		
	public void update(float delta) {
		this.delta = delta;
		
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = (int) g.m.x;
		y = (int) g.m.y;
	
		if(isTouched) {
			if(canvas.contains(x, y)) {
				// Painting only happens while the prompt is essentially hidden, so strokes can't
				// start while it slides over the canvas.
				if(promptTween.getX() < 0.2f) {
					if(!drawing) {
						drawing = true;
						dataSet.clear();
					}
					dataSet.add(new Vector2(x, y));
					drawPixel(x, y);
					
					texture.draw(pixmap, 0, 0);
					
				}
			}
		} else if (drawing) { // Is not touched
			drawing = false;
			// The smoothing pass only runs for strokes of 5 to 400 samples. It takes three spline
			// samples per touch point, so a 10-point stroke is stamped again at t = 0, 1/30, ...,
			// 29/30.
			if(dataSet.size <= 400 && dataSet.size >= 5) {
				int width = dataSet.size * 3;
				
				Vector2[] v = new Vector2[width];
				
				CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>(dataSet.toArray(Vector2.class), false);
				
				for(int i=0;i<width;i++) {
					v[i] = new Vector2();
					spline.valueAt(v[i], ((float) i)/width);

					drawPixel(MathUtils.round(v[i].x), MathUtils.floor((int)v[i].y));
				}

				// Stamps only change the CPU-side pixmap, so the texture must be re-uploaded
				// before draw() shows them.
				texture.draw(pixmap, 0, 0);
				
			}
		}
		
		// The selected brush's angle climbs 150 degrees per second and wraps at 180, so
		// sin(angle)*20 in draw() swings it 0 to 20 to 0 degrees. Deselected brushes unwind at 300
		// degrees per second and are clamped at 0.
		for(int i=0;i<3;i++) {
			if(brush == i) {
				brushDeg[i] += 150*delta;
				if(brushDeg[i] > 180) {
					brushDeg[i] -= 180;
				}
			} else {
				if(brushDeg[i] > 0) {
					brushDeg[i] -= 300*delta;
					if(brushDeg[i] < 0) {
						brushDeg[i] = 0;
					}
				}
			}
		}
		
		if(Gdx.input.isKeyPressed(Keys.BACK)) {
			leave();
		}
		
		if(justTouched) {
			// While the prompt is visible at all, a tap is handled only by the prompt, and the
			// early return keeps it from reaching the tools and palette underneath.
			if(promptTween.getX() > 0) {
				if(closePromptCirc.contains(x, y)) {
					closePrompt();
				}
				for(int i=0;i<9;i++) {
					if(saveRect[i].contains(x, y)) {
						if(promptType == SAVE) {
							savePixmap(i);
							saveSlotUsed[i] = true;

							communicator.showToast("Saved drawing!", false);
						} else {
							// A loaded slot replaces the working pixmap outright. The new pixmap
							// carries its own drawing colour, so the current colour has to be set
							// on it again.
							Pixmap p = loadPixmap(i);
							if(p != null) {
								pixmap.dispose();
								pixmap = p;
								pixmap.setColor(COLOR[currentColor][0]/255f, COLOR[currentColor][1]/255f, COLOR[currentColor][2]/255f, 1f);
								texture.draw(p, 0, 0);
							}
						}
						
						closePrompt();
						
						break;
					}
				}
				return;
			}
			
			if(exitCirc.contains(x, y)) {
				leave();
			} else if(brush0Circ.contains(x, y)) {
				brush = 0;
			} else if(brush1Circ.contains(x, y)) {
				brush = 1;
			} else if(brush2Circ.contains(x, y)) {
				brush = 2;
			} else if(fillCirc.contains(x, y)) {
				g.playSound(a.paint_bucketS, 1f);
				// Fills the whole canvas with the pixmap's current drawing colour, which is the
				// selected palette colour.
				pixmap.fill();
				texture.draw(pixmap, 0, 0);
			} else if(resetCirc.contains(x, y)) {
				g.playSound(a.paint_trashS, 1f);
				// The pixmap's colour is switched to white only for the clear, then restored so
				// the next stroke uses the chosen colour again.
				pixmap.setColor(Color.WHITE);
				pixmap.fill();
				texture.draw(pixmap, 0, 0);
				pixmap.setColor(COLOR[currentColor][0]/255f, COLOR[currentColor][1]/255f, COLOR[currentColor][2]/255f, 1f);
			} else if(toolsRect[0].contains(x, y)) {
				openPrompt(SAVE);
			} else if(toolsRect[1].contains(x, y)) {
				openPrompt(LOAD);
			}
			
			for(int i=0;i<colorRect.length;i++) {
				if(colorRect[i].contains(x, y)) {
					currentColor = i;
					pixmap.setColor(COLOR[i][0]/255f, COLOR[i][1]/255f, COLOR[i][2]/255f, 1f);
					break;
				}
			}
			for(int i=0;i<colorLeftRect.length;i++) {
				if(colorLeftRect[i].contains(x, y)) {
					currentColor = i+12;
					pixmap.setColor(COLOR[i+12][0]/255f, COLOR[i+12][1]/255f, COLOR[i+12][2]/255f, 1f);
					break;
				}
			}
		}
	}

	private void drawPixel(int x, int y) {
		// Converts screen coordinates (y up) to pixmap coordinates (y down, origin at the canvas's
		// top-left). The y expression reduces to 650 - y, so a touch at y = 650 lands on pixmap
		// row 0 and one at y = 80 on row 570. x is simply x - 55.
		pixmap.fillCircle((int)(x-canvas.x), (int)(800-y-(800-(canvas.y+canvas.height))), BRUSH_WIDTH[brush]);
	}
	
	private void closePrompt() {
		// Slides the prompt out over one second, and thumbnails are disposed only once the tween
		// completes, because draw() keeps showing them during the slide.
		Tween.to(promptTween, 0, 1f).target(0).setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				disposePromptThumbnails();
			}
		}).ease(TweenEquations.easeInOutQuint).start(m.tweenManager);
	}
	
	/**
	 * Only settings and slot flags go to preferences. The drawings themselves are stored as CIM
	 * files.
	 */
	public void saveData() {
		prefs.putInteger("paintBrush", brush);
		prefs.putInteger("currentColor", currentColor);
		for(int i=0;i<9;i++) {
			prefs.putBoolean("saveSlotUsed"+i, saveSlotUsed[i]);
		}
	}
	
	public void loadData() {
		// When a key is missing these read as 0 and false, so a first run starts with brush 0,
		// colour RED and every slot empty.
		brush = prefs.getInteger("paintBrush");
		currentColor = prefs.getInteger("currentColor");
		for(int i=0;i<9;i++) {
			saveSlotUsed[i] = prefs.getBoolean("saveSlotUsed"+i);
		}
	}
	
	private void openPrompt(int i) {
		promptType = i;
		
		
		// Thumbnails are built before the tween starts, so they exist on the first frame the
		// prompt becomes visible.
		loadPromptThumbnails();
		Tween.to(promptTween, 0, 1f).target(1).ease(TweenEquations.easeOutBack).start(m.tweenManager);
	}
	
	private void loadPromptThumbnails() {
		for(int i=0;i<thumbnailT.length;i++) {
			// Slots not marked as used are skipped without touching the file system, and their
			// entries in thumbnailT are left as they were.
			if(saveSlotUsed[i]) {
				Pixmap p = loadPixmap(i);
				if(p != null) {
					thumbnailT[i] = new Texture(pixmap);
					thumbnailT[i].draw(p, 0, 0);
					p.dispose();
				}
			}
		}
	}
	
	private void disposePromptThumbnails() {
		for(int i=0;i<thumbnailT.length;i++) {
			if(thumbnailT[i] != null) {
				thumbnailT[i].dispose();
			}
		}
	}
	
	public void load() {
		g.m.setOrientation(true);
		g.room = this;
		
		loadTextures();
		
		loadAutoSave();
		
		// Set color
		pixmap.setColor(COLOR[currentColor][0]/255f, COLOR[currentColor][1]/255f, COLOR[currentColor][2]/255f, 1f);
	}
	
	private void loadAutoSave() {
		// A fresh blank canvas of the canvas rectangle's size (370 by 570) is created first. It is
		// then replaced by the auto-save if that file exists, with the texture keeping the first
		// pixmap's size.
		pixmap = new Pixmap(370, 570, Pixmap.Format.RGBA8888);
		texture = new Texture(pixmap);
		
		Pixmap p = loadPixmap(AUTO_SAVE);
		if(p != null) {
			pixmap.dispose();
			pixmap = p;
			texture.draw(p, 0, 0);
		}
	}
	
	private void loadTextures() {
		backgroundT = new Texture(Gdx.files.internal("paint/paint.png"));
		backgroundR = new TextureRegion(backgroundT, 0, 0, 480, 800);
		
		atlas = new TextureAtlas(Gdx.files.internal("paint/items.atlas"));
		
		loadR = atlas.findRegion("load");
		outlineR = atlas.findRegion("outline");
		paintSaveLoadR = atlas.findRegion("paintSaveLoad");
		saveR = atlas.findRegion("save");
		tabR = atlas.findRegion("tab");
		tabActiveR = atlas.findRegion("tabActive");
		
		bucketColorR = atlas.findRegion("bucketColor");
		
		Tools.loadArray(atlas, brushR, "brush");
	}

	private Pixmap loadPixmap(int i) {
		FileHandle f = getFileHandle(filePrep+i+fileAppend);
		// Returns null for a slot that has never been written, and callers treat null as "nothing
		// to load".
		if(f.exists()) {
			return PixmapIO.readCIM(f);
		}
		
		return null;
	}

	private void savePixmap(int i) {
		PixmapIO.writeCIM(getFileHandle(filePrep+i+fileAppend), pixmap);
	}
	
	private FileHandle getFileHandle(String path) {
		return Gdx.files.local(path);
	}
	
	public void dispose() {
		// The canvas is written to the auto-save slot before the pixmap is disposed, so the next
		// load() picks it up.
		savePixmap(AUTO_SAVE);

		backgroundT.dispose();
		texture.dispose();
		pixmap.dispose();
		atlas.dispose();
		
		disposePromptThumbnails();
	}

	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}
	
	public void draw() {
		b.begin();
		
		// The background covers the whole 480 by 800 screen, so it is drawn without blending, and
		// blending is turned back on for everything layered above it.
		b.disableBlending();
		b.draw(backgroundR, 0, 0, 480, 800);
		b.enableBlending();
		
		b.draw(texture, 55, 80);
		
		// The bucket icon is tinted with the active colour, and the tint must be reset to white
		// afterward or every later region would be tinted too.
		b.setColor(COLOR[currentColor][0]/255f, COLOR[currentColor][1]/255f, COLOR[currentColor][2]/255f, 1);
		b.draw(bucketColorR, 320.2f, 43);
		b.setColor(1, 1, 1, 1);
		
		float[] xB = new float[] {45, 130, 218};
		
		for(int i=0;i<3;i++) {
			// Each brush is drawn twice: first a translucent black copy at y = 12, squashed to
			// half height, as a shadow, then the real brush 20 units higher.
			b.setColor(0, 0, 0, 0.2f);
			b.draw(brushR[i], xB[i], 12, a.w(brushR[i])/2f, a.h(brushR[i])/2f, a.w(brushR[i]), a.h(brushR[i]), 1, 0.5f, MathUtils.sinDeg(brushDeg[i])*20);
			b.setColor(Color.WHITE);
			b.draw(brushR[i], xB[i], 32, a.w(brushR[i])/2f, a.h(brushR[i])/2f, a.w(brushR[i]), a.h(brushR[i]), 1, 1, MathUtils.sinDeg(brushDeg[i])*20);
		}
		
		b.draw(a.button_exitR, exitCirc.x-a.w(a.button_exitR)/2f, exitCirc.y-a.h(a.button_exitR)/2f);
		
		for(int i=0;i<12;i++) {
			b.setColor(COLOR[i][0]/255f, COLOR[i][1]/255f, COLOR[i][2]/255f, 1f);
			b.draw(i==currentColor ? tabActiveR : tabR, 440, 561-i*43);
		}
		
		for(int i=0;i<6;i++) {
			b.setColor(COLOR[i+12][0]/255f, COLOR[i+12][1]/255f, COLOR[i+12][2]/255f, 1f);
			TextureRegion r = i+12==currentColor ? tabActiveR : tabR;
			
			// The negative width mirrors the tab horizontally, so the left column's tabs point the
			// opposite way from the right ones.
			b.draw(r, 40, 303-i*43, -a.w(r), a.h(r));
		}
		b.setColor(1, 1, 1, 1);
		
		float p = promptTween.getX();
		if(p > 0) {
			// The dimming overlay fades in with the prompt, up to 60% opacity when p = 1.
			b.setColor(1, 1, 1, p*0.6f);
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
			b.draw(paintSaveLoadR, 72, -a.h(paintSaveLoadR)+p*600);
			
			TextureRegion r;
			if(promptType == SAVE) {
				r = saveR;
			} else {
				r = loadR;
			}
			
			b.draw(r, 240-a.w(r)/2f, p*600-47);
			
			
			for(int i=0, ind = 0;i<3;i++) {
				for(int j=0;j<3;j++) {
					if(thumbnailT[ind] != null) {
						// With p = 1 the y expression gives 400 - 138*i, the same row as saveRect,
						// so the thumbnails line up with their touch areas only when the prompt is
						// fully open.
						b.draw(thumbnailT[ind], j*100+96, -200-i*138+p*600, 87, 133);
					} else {
						b.draw(outlineR, j*100+96, -200-i*138+p*600);
					}
					ind++;
					
				}
			}
		}
		
		b.end();
	}
	
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Uses the same 480 by 800 virtual screen as the batch, so the highlighted rectangles
		// match the touch areas used in update().
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		
		for(int i=0;i<colorRect.length;i++) {
			debug.rect(colorRect[i].x, colorRect[i].y, colorRect[i].width, colorRect[i].height);
		}
		for(int i=0;i<colorLeftRect.length;i++) {
			debug.rect(colorLeftRect[i].x, colorLeftRect[i].y, colorLeftRect[i].width, colorLeftRect[i].height);
		}
		for(int i=0;i<toolsRect.length;i++) {
			debug.rect(toolsRect[i].x, toolsRect[i].y, toolsRect[i].width, toolsRect[i].height);
		}
		for(int i=0;i<saveRect.length;i++) {
			debug.rect(saveRect[i].x, saveRect[i].y, saveRect[i].width, saveRect[i].height);
		}
		
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	public void onResume() {
		// Recreates the pixmap and texture that onPause() disposed, restoring the canvas from the
		// auto-save slot.
		loadAutoSave();
		// Thumbnails are rebuilt only if the prompt was open or mid-slide when the app paused,
		// since onPause() disposed them.
		if(promptTween.getX() > 0) {
			loadPromptThumbnails();
		}
		pixmap.setColor(COLOR[currentColor][0]/255f, COLOR[currentColor][1]/255f, COLOR[currentColor][2]/255f, 1f);
	}
	
	public void onPause() {
		// Saved before disposal, because onResume() rebuilds the canvas only from this file.
		savePixmap(AUTO_SAVE);
		// Clean up
		pixmap.dispose();
		
		texture.dispose();

		disposePromptThumbnails();
	}
	
	public void onStoragePermissionGranted() {
		shareT = 0.5f;
	}
	
}
