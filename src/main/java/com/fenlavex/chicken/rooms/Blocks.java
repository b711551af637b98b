package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;

/**
 * Building with toy blocks. A tap on the play area drops a block of the chosen colour into its
 * column, where it falls and stacks; a tap on a placed block takes it away. Drawn from global
 * regions only, so nothing is loaded, and nothing is kept after leaving.
 **/

public class Blocks extends RoomHandler {
	static final boolean PORTRAIT = true;
	/**
	 * Blocks are SIZE square in six columns. They rest on the floor at FLOOR and are dropped from
	 * TOP, so a column holds (TOP - FLOOR) / SIZE = 6 of them.
	 */
	static final int SIZE = 80, FLOOR = 80, TOP = 560;
	
	boolean justTouched;
	float x,y;
	
	int color;
	Array<Block> blocks = new Array<Block>();
	
	Circle exitCirc = new Circle(432, 634, 40);
	Circle[] colorCirc = new Circle[4];
	
	float delta;
	
	public Blocks(Game game) {
		super(game);
		
		landscape = false;
		
		for (int i = 0; i < colorCirc.length; i++)
			colorCirc[i] = new Circle(60 + i * 90, 720, 40);
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;
		
		if(Gdx.input.isKeyPressed(Keys.BACK))
			leave();
		
		if(justTouched) {
			if(exitCirc.contains(x, y))
				leave();
			
			for (int i = 0; i < colorCirc.length; i++)
				if(colorCirc[i].contains(x, y))
					color = i;
			
			if(y >= FLOOR && y < TOP) {
				Block hit = null;
				int column = (int)(x / SIZE), count = 0;
				for (Block bl : blocks) {
					if(bl.bounds.contains(x, y)) hit = bl;
					if(bl.column == column) count++;
				}
				if(hit != null)
					blocks.removeValue(hit, true);
				else if(count < (TOP - FLOOR) / SIZE)
					blocks.add(new Block(column, color));
			}
		}
		
		for (Block bl : blocks)
			bl.update();
	}
	
	@Override
	public void load() {
		m.setOrientation(PORTRAIT);
		
		g.room = this;
	}
	
	@Override
	public void dispose() {
		blocks.clear();
	}
	
	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw() {
		b.begin();
		
		b.disableBlending();
		b.draw(a.blockWallR, 0, 0, 480, 800);
		b.enableBlending();
		b.draw(a.blockFloorR, 0, 0, 480, FLOOR);
		
		for (Block bl : blocks)
			b.draw(a.blockColorR[bl.color], bl.bounds.x, bl.bounds.y, SIZE, SIZE);
		
		// The icon sits behind the chosen swatch, a little larger, as its frame.
		for (int i = 0; i < colorCirc.length; i++) {
			if(i == color)
				b.draw(a.blockColorIconR, colorCirc[i].x - 40, colorCirc[i].y - 40, 80, 80);
			b.draw(a.blockColorR[i], colorCirc[i].x - 30, colorCirc[i].y - 30, 60, 60);
		}
		
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		
		b.end();
	}
	
	class Block {
		Rectangle bounds;
		int column, color;
		float speed;
		
		Block(int column, int color) {
			this.column = column;
			this.color = color;
			bounds = new Rectangle(column * SIZE, TOP, SIZE, SIZE);
		}
		
		void update() {
			// It falls onto the floor, or onto the highest block below it in its column, so the
			// blocks above a removed one fall down in turn.
			float rest = FLOOR;
			for (int i = 0; i < blocks.size; i++) {
				Block bl = blocks.get(i);
				if(bl != this && bl.column == column && bl.bounds.y < bounds.y)
					rest = Math.max(rest, bl.bounds.y + SIZE);
			}
			
			speed += 1500 * delta;
			bounds.y -= speed * delta;
			if(bounds.y <= rest) {
				bounds.y = rest;
				speed = 0;
			}
		}
	}
}
