// Stands in for mdesl.swipe.SwipeTriStrip, a small swipe library that no registry serves; written
// from games/SliceFruit's calls alone.
package mdesl.swipe;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Turns a swipe path into a triangle strip that is thickness wide at the newest point and narrows
 * to a point at the oldest. The caller binds the texture: u runs 0 to 1 across the strip.
 */
public class SwipeTriStrip {
	public float thickness = 20;
	public Color color = new Color(Color.WHITE);
	final ImmediateModeRenderer20 gl = new ImmediateModeRenderer20(false, true, 1);
	final Array<Vector2> strip = new Array<Vector2>();
	final Vector2 normal = new Vector2();

	public void update(Array<Vector2> input) {
		strip.clear();
		int n = input.size;
		if (n < 2) return;
		for (int i = 0; i < n; i++) {
			Vector2 p = input.get(i);
			// The side direction is perpendicular to the path through the neighbouring points.
			normal.set(input.get(Math.min(i + 1, n - 1))).sub(input.get(Math.max(i - 1, 0))).nor().rotate90(1)
					.scl(thickness / 2 * i / (n - 1));
			strip.add(new Vector2(p).add(normal));
			strip.add(new Vector2(p).sub(normal));
		}
	}

	public void draw(Camera cam) {
		if (strip.size < 4) return;
		gl.begin(cam.combined, GL20.GL_TRIANGLE_STRIP);
		for (int i = 0; i < strip.size; i++) {
			gl.color(color);
			gl.texCoord(i % 2, 0.5f);
			gl.vertex(strip.get(i).x, strip.get(i).y, 0);
		}
		gl.end();
	}
}
