/*
 * Holds view transform values (alpha, pivot, rotations, scale, translation) and applies them
 * through the legacy Animation system, so a view can be moved, scaled, turned and faded by setting
 * properties. Each instance installs itself as its view's animation with zero duration and
 * fill-after, so applyTransformation keeps applying the current values on every draw. Each
 * geometry setter records the old bounds, changes the value, then invalidates the parent over the
 * old and new bounds together. forView returns one instance per view through a weak static map,
 * and the view itself is referenced only weakly.
 */
package co.belvodex.common.animation2;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

	/**
	 * Parses the SDK version string; true below API level 11.
	 */
	public static final boolean isLegacySdk = Integer.valueOf(android.os.Build.VERSION.SDK) < 11;
	/**
	 * Weak, so this object does not keep a detached view alive; after the view is collected, the
	 * methods do nothing or return 0.
	 */
	private final WeakReference<View> targetRef;

	private float alpha;
	/**
	 * False until a pivot setter runs, and until then applyMatrix uses the view's center. Both
	 * pivots share this flag, so setting only pivotX leaves pivotY at 0: a 100x50 view given
	 * pivotX 10 turns around (10, 0), not (10, 25).
	 */
	private boolean pivotSet;
	private float pivotX;
	private float pivotY;
	private final Camera camera = new Camera();
	private float rotationZ;
	private float rotationX;
	private float rotationY;
	private float scaleX;
	private float scaleY;
	private float translationX;
	private float translationY;

	/**
	 * viewRect keeps the bounds from before a change and dirtyRect the bounds after it, both in
	 * the parent's coordinates.
	 */
	private final RectF viewRect = new RectF();
	private final RectF dirtyRect = new RectF();
	/**
	 * Reused by computeBounds so that no matrix is allocated on each setter call.
	 */
	private final Matrix matrix = new Matrix();

	// Returns the animation bound to the view, creating a new one when missing or replaced.
	public static ViewTransformAnimation forView(View target) {
		// A new instance is also made when another animation has replaced this one on the view; it
		// starts from default values, so earlier settings are lost.
		ViewTransformAnimation result = animators.get(target);
		if (result == null || result != target.getAnimation()) {
			result = new ViewTransformAnimation(target);
			animators.put(target, result);
		}
		return result;
	}

	private ViewTransformAnimation(View target) {
		this.alpha = 1F;
		this.scaleY = 1F;
		this.scaleX = 1F;
		setDuration(0L);
		setFillAfter(true);
		target.setAnimation(this);
		targetRef = new WeakReference<View>(target);
	}

	public float getAlpha(){
		return alpha;
	}

	/**
	 * Alpha does not move the bounds, so only the view itself is invalidated.
	 */
	public void setAlpha(float value){
		if (alpha != value){
			alpha = value;
			View target = targetRef.get();
			if (target != null){
				target.invalidate();
			}
		}
	}

	public float getPivotX(){
		return pivotX;
	}

	/**
	 * The first pivot call always takes effect, even for a value equal to the stored 0, because
	 * pivotSet is still false.
	 */
	public void setPivotX(float value){
		if (!pivotSet || pivotX != value) {
			updateViewRect();
			pivotSet = true;
			pivotX = value;
			invalidateParent();
		}
	}

	public float getPivotY(){
		return pivotY;
	}

	public void setPivotY(float value){
		if (!pivotSet || pivotY != value) {
			updateViewRect();
			pivotSet = true;
			pivotY = value;
			invalidateParent();
		}
	}

	public float getRotationZ(){
		return rotationZ;
	}

	public void setRotationZ(float value){
		if (rotationZ != value){
			// Captures the bounds before the change; invalidateParent then unions them with the
			// new bounds, so the area the view leaves is repainted too. The other geometry setters
			// follow the same order.
			updateViewRect();
			rotationZ = value;
			invalidateParent();
		}
	}

	public float getRotationX(){
		return rotationX;
	}

	public void setRotationX(float value){
		if (rotationX != value){
			updateViewRect();
			rotationX = value;
			invalidateParent();
		}
	}

	public float getRotationY(){
		return rotationY;
	}

	public void setRotationY(float value){
		if (rotationY != value){
			updateViewRect();
			rotationY = value;
			invalidateParent();
		}
	}

	public float getScaleX(){
		return scaleX;
	}

	public void setScaleX(float value){
		if (scaleX != value){
			updateViewRect();
			scaleX = value;
			invalidateParent();
		}
	}

	public float getScaleY(){
		return scaleY;
	}

	public void setScaleY(float value){
		if (scaleY != value){
			updateViewRect();
			scaleY = value;
			invalidateParent();
		}
	}

	public int getScrollX(){
		View target = targetRef.get();
		return target == null ? 0 : target.getScrollX();
	}

	/**
	 * Scroll is not stored here; it goes straight to the view's own scroll position.
	 */
	public void setScrollX(int value){
		View target = targetRef.get();
		if (target != null){
			target.scrollTo(value, target.getScrollY());
		}
	}

	public int getScrollY(){
		View target = targetRef.get();
		return target == null ? 0 : target.getScrollY();
	}

	public void setScrollY(int value){
		View target = targetRef.get();
		if (target != null){
			target.scrollTo(target.getScrollX(), value);
		}
	}

	public float getTranslationX(){
		return translationX;
	}

	public void setTranslationX(float value){
		if (translationX != value){
			updateViewRect();
			translationX = value;
			invalidateParent();
		}
	}

	public float getTranslationY(){
		return translationY;
	}

	public void setTranslationY(float value){
		if (translationY != value){
			updateViewRect();
			translationY = value;
			invalidateParent();
		}
	}

	/**
	 * X and Y are in the parent's coordinates: layout position plus translation.
	 */
	public float getX(){
		View target = targetRef.get();
		return target == null ? 0 : target.getLeft() + translationX;
	}

	/**
	 * Stored as translation: with left at 40, setX(100) sets translationX to 60.
	 */
	public void setX(float value){
		View target = targetRef.get();
		if (target != null){
			setTranslationX(value - target.getLeft());
		}
	}

	public float getY(){
		View target = targetRef.get();
		return target == null ? 0 : target.getTop() + translationY;
	}

	public void setY(float value){
		View target = targetRef.get();
		if (target != null){
			setTranslationY(value - target.getTop());
		}
	}

	private void updateViewRect(){
		View target = targetRef.get();
		if (target != null){
			computeBounds(viewRect, target);
		}
	}

	// Invalidates the union of the previous and current bounds in the parent.
	private void invalidateParent(){
		View target = targetRef.get();
		if (target != null && target.getParent() != null){
			RectF viewDirtyRect = dirtyRect;
			computeBounds(viewDirtyRect, target);
			viewDirtyRect.union(viewRect);
			((View)target.getParent()).invalidate(
				(int)Math.floor(viewDirtyRect.left),
				(int)Math.floor(viewDirtyRect.top),
				(int)Math.ceil(viewDirtyRect.right),
				(int)Math.ceil(viewDirtyRect.bottom)
			);
		}
	}

	/**
	 * Maps the view's local rectangle through the current transform, then shifts it by the layout
	 * position into parent coordinates. The swaps keep left <= right and top <= bottom, so union
	 * and invalidate get a well-formed rectangle.
	 */
	private void computeBounds(RectF out, View view){
		out.set(0, 0, view.getWidth(), view.getHeight());
		Matrix matrix = this.matrix;
		matrix.reset();
		applyMatrix(matrix, view);
		matrix.mapRect(out);
		out.offset(view.getLeft(), view.getTop());
		if (out.right < out.left) {
			float swap = out.right;
			out.right = out.left;
			out.left = swap;
		}
		if (out.bottom < out.top) {
			float swap = out.top;
			out.top = out.bottom;
			out.bottom = swap;
		}
	}

	/**
	 * Applies rotation about the pivot first, then scale, then translation, each
	 * post-concatenated, so translation is applied last. The Camera supplies the 3D tilt for X and
	 * Y, and the pre- and post-translate move the pivot to the origin and back.
	 */
	private void applyMatrix(Matrix matrix, View target) {
		float w = target.getWidth(), h = target.getHeight();
		float px = pivotSet ? pivotX : w / 2, py = pivotSet ? pivotY : h / 2;
		final float rX = rotationX, rY = rotationY, rZ = rotationZ;
		if (rX != 0 || rY != 0 || rZ != 0) {
			Camera cam = camera;
			cam.save();
			cam.rotateX(rX);
			cam.rotateY(rY);
			// Negated so that a positive rotationZ turns opposite to Camera.rotateZ.
			cam.rotateZ(-rZ);
			cam.getMatrix(matrix);
			cam.restore();
			matrix.preTranslate(-px, -py);
			matrix.postTranslate(px, py);
		}
		final float sX = this.scaleX, sY = this.scaleY;
		if (sX != 1 || sY != 1) {
			// postScale scales about the origin, and the next shift puts the pivot back. With w
			// 100, pivot 50 and scale 2, the pivot lands at 100, and the shift of -(0.5)(200-100)
			// = -50 returns it to 50.
			matrix.postScale(sX, sY);
			matrix.postTranslate(-(px / w) * (sX * w - w), -(py / h) * (sY * h - h));
		}
		matrix.postTranslate(translationX, translationY);
	}

	/**
	 * interpolatedTime is ignored, and the result depends only on the stored values; this lets a
	 * zero-length fill-after animation hold them on every frame.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		View target = targetRef.get();
		if (target != null){
			transformation.setAlpha(alpha);
			applyMatrix(transformation.getMatrix(), target);
		}
	}

	/**
	 * Weak keys let a view and its entry be collected together; the value holds the view only
	 * through a WeakReference, so it does not pin its own key.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> animators =
		new WeakHashMap<View, ViewTransformAnimation>();
}
