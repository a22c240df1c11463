/*
 * Computes one animation frame of a moving linear gradient and installs it as the shader of a
 * TextView's paint. Each run adds the uptime since the previous run to elapsed, turns it into a
 * 0..1 fraction of duration, and blends each shown colour toward its neighbour in the palette.
 * When a transition completes, the palette offset moves on by one, so the colours shift along the
 * line. The line's endpoints are fixed at construction from the view's size and angle.
 */
package co.belvodex.home.extendedtextview;

import android.animation.ArgbEvaluator;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Arrays;

public class GradientUpdater implements Runnable {
	private final TextView view;

	private Point[] endpoints;
	// Starts at construction, so the first frame counts only the time since start.
	private long lastTime = SystemClock.uptimeMillis();
	private long elapsed = 0;
	private int duration;
	private int[] colors;
	private int[] gradientColors;
	private float[] positions;
	private int colorOffset = 0;
	private int angle;
	private boolean pinnedFirst;
	private boolean pinnedLast;
	
	GradientUpdater(TextView view, int[] colors, int colorCount, int angle, int duration) {
		this.view = view;
		this.colors = colors;
		this.angle = angle;
		this.duration = duration;

		// Compute the gradient endpoints once for the view's size.
		endpoints = computeEndpoints(view.getWidth(), view.getHeight());
		// colorCount must be at least 1, or the positions index below throws; a count above
		// colors.length pads with zeros, which run overwrites.
		gradientColors = Arrays.copyOf(colors, colorCount);
		// One stop per shown colour: the last at 1, the others at 0.
		positions = new float[colorCount];
		positions[colorCount - 1] = 1f;
	}

	@Override
	public void run() {
		float fraction;
		long now = SystemClock.uptimeMillis();

		// Example: with duration 2000 and a previous elapsed of 1500, a gap of 600 ms gives 2100,
		// which clamps to fraction 1.
		elapsed += now - lastTime;
		fraction = (float) elapsed / duration;
		if (fraction > 1f) fraction = 1f;
		// Example with colors {B, R, G}, two shown, offset 0 and fraction 0.5: stop 0 is halfway
		// from B to R and stop 1 is halfway from R to G. Indices wrap modulo colors.length.
		for (int i = 0; i < gradientColors.length; i += 1) {
			int colorA = colors[(colorOffset + i) % colors.length];
			int colorB = colors[(colorOffset + i + 1) % colors.length];
			ArgbEvaluator eval = new ArgbEvaluator();
			gradientColors[i] = (Integer) eval.evaluate(fraction, colorA, colorB);
			if (pinnedFirst) {
				gradientColors[i] = colors[0];
			}
			// Tested after pinnedFirst, so the last colour wins when both pins are set.
			if (pinnedLast) {
				gradientColors[i] = colors[colors.length - 1];
			}
		}
		// At the end of a transition the clock restarts and the offset moves on one colour, so the
		// next transition starts from the colours just reached; after offset 0 becomes 1, stop 0
		// blends R toward G.
		if (fraction == 1f) {
			elapsed = 0;
			colorOffset = (colorOffset + 1) % colors.length;
		}
		Shader gradShader = new LinearGradient(endpoints[0].x, endpoints[0].y, endpoints[1].x, endpoints[1].y,
				gradientColors, positions, Shader.TileMode.CLAMP);
		// Runs on the scheduler's thread; postInvalidate asks the UI thread to redraw with the new
		// shader.
		view.getPaint().setShader(gradShader);
		view.postInvalidate();
		lastTime = now;
	}
	
	/**
	 * Builds a segment through the centre that reaches width pixels each way along angle, then
	 * crosses its line with the view's edges. Example: at angle 0 the line is parallel to the top
	 * and bottom, so the left edge gives (0, h/2) and the right edge gives (width, h/2), a
	 * left-to-right gradient.
	 */
	private Point[] computeEndpoints(int width, int height) {
		double theta = Math.toRadians(angle);
		Point center = new Point(width/2, height/2);
		Point a = new Point((int)(center.x - width * Math.cos(theta)), (int)(center.y - width * Math.sin(theta)));
		Point b = new Point((int)(center.x + width * Math.cos(theta)), (int)(center.y + width * Math.sin(theta)));
		Point endpoints[] = new Point[2];
		// Find where the gradient line crosses the view's edges
		endpoints[0] = LineIntersection.intersect(a, b, new Point(0, 0), new Point(width, 0));
		// LineIntersection returns null only for parallel lines, so the start point falls back
		// from the top edge to the left edge.
		if (endpoints[0] == null)
			endpoints[0] = LineIntersection.intersect(a, b, new Point(0, 0), new Point(0, height));
		endpoints[1] = LineIntersection.intersect(a, b, new Point(0, height), new Point(width, height));
		if (endpoints[1] == null)
			endpoints[1] = LineIntersection.intersect(a, b, new Point(width, 0), new Point(width, height));
		return endpoints;
	}

	/**
	 * Read by the animator on stop and set back on the new updater by start.
	 */
	public long getElapsed() {
		return elapsed;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public void setPinnedLast(boolean pinnedLast) {
		this.pinnedLast = pinnedLast;
	}

	public void setPinnedFirst(boolean pinnedFirst) {
		this.pinnedFirst = pinnedFirst;
	}
}
