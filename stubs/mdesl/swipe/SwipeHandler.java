// Stands in for mdesl.swipe.SwipeHandler, a small swipe library that no registry serves; written
// from games/SliceFruit's calls alone.
package mdesl.swipe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Records the newest points of the first finger's swipe in the 480x800 space of SliceFruit,
 * oldest first. A point is kept once it is initialDistance from the first point, then
 * minDistance from the one before it.
 */
public class SwipeHandler extends InputAdapter {
	public int minDistance = 20, initialDistance = 10;
	final int maxInputPoints;
	final Array<Vector2> points = new Array<Vector2>();

	public SwipeHandler(int maxInputPoints) {
		this.maxInputPoints = maxInputPoints;
	}

	public Array<Vector2> path() {
		return points;
	}

	Vector2 map(int x, int y) {
		return new Vector2(x * 480f / Gdx.graphics.getWidth(), (Gdx.graphics.getHeight() - y) * 800f / Gdx.graphics.getHeight());
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer != 0) return false;
		points.clear();
		points.add(map(screenX, screenY));
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer != 0) return false;
		Vector2 p = map(screenX, screenY);
		if (points.size == 0) points.add(p);
		else if (p.dst(points.peek()) >= (points.size == 1 ? initialDistance : minDistance)) {
			points.add(p);
			if (points.size > maxInputPoints) points.removeIndex(0);
		}
		return true;
	}
}
