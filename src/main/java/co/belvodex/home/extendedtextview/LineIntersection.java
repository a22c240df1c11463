package co.belvodex.home.extendedtextview;

import android.graphics.Point;

/**
 * Works on infinite lines through a-b and c-d, not segments, so the point may lie outside both.
 * Coordinates are ints.
 */
final class LineIntersection {

	private LineIntersection() {
		
	}
	
	/**
	 * Compute and return the position where two lines intersect
	 * 
	 * @return the intersection point if found, null if the lines are parallel.
	 */
	static Point intersect(Point a, Point b, Point c, Point d) {
		int denominator = (a.x - b.x) * (c.y - d.y) - (a.y - b.y) * (c.x - d.x);
		if (denominator == 0) {
			// Lines are parallel. No intersection here.
			return null;
		} else {
			// Integer division truncates toward zero, so the result may be off by up to a pixel.
			int xi = ((c.x - d.x) * (a.x*b.y - a.y*b.x) - (a.x - b.x) * (c.x*d.y - c.y*d.x)) / denominator;
			int yi = ((c.y - d.y) * (a.x*b.y - a.y*b.x) - (a.y - b.y) * (c.x*d.y - c.y*d.x)) / denominator;
			return new Point(xi, yi);
		}
	}
	
}
