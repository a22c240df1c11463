/*
 * Animates a colour gradient across a TextView's text by running a GradientUpdater on a background
 * schedule. Settings come either from XML attributes or from fixed defaults, and frameDelay is
 * derived from maxFps. start builds the updater and its executor only once the view has a size.
 * stop tears both down but keeps the elapsed time, so a later start resumes the same colour
 * transition. setReversed and resetFlags act only on a running updater, and start and stop both
 * lock on this instance.
 */
package co.belvodex.home.extendedtextview;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GradientTextAnimator {
	/**
	 * Passed as the default to the TypedArray getters so that a missing attribute can be told
	 * apart from any real value.
	 */
	private static final int UNSET_VALUE = Integer.MIN_VALUE;

	private final TextView view;
	/**
	 * Both stay null while stopped; a non-null future is what start and stop test to decide
	 * whether an animation is running.
	 */
	private ScheduledExecutorService executor = null;
	private ScheduledFuture<?> future = null;
	private int[] colors;
	private int colorCount;
	private int angle;
	private int duration;
	private int maxFps;
	private int frameDelay;
	/**
	 * Progress of the current colour transition in milliseconds, saved by stop and given to the
	 * next updater by start.
	 */
	private long lastElapsed = 0;
	/**
	 * Null whenever the animation is stopped, so pin changes made then are dropped, and each start
	 * builds a fresh updater with both pins off.
	 */
	private GradientUpdater updater;

	public GradientTextAnimator(TextView view, AttributeSet attrs) {
		this.view = view;
		readAttributes(attrs);
	}
	
	public GradientTextAnimator(TextView view) {
		this.view = view;
		applyDefaults();
	}
	
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = view.getContext().obtainStyledAttributes(attrs, 
				new int[] {R.attr.colors, R.attr.simultaneousColors, R.attr.angle, R.attr.speed, R.attr.maxFPS});
		// Without a colors attribute the default colour array resource is used, and colorCount
		// then defaults to that array's length.
		int colorArrayId = a.getResourceId(0, UNSET_VALUE);
		if (colorArrayId != UNSET_VALUE) {
			colors = view.getResources().getIntArray(colorArrayId);
		} else {
			// Default colors
			colors = view.getResources().getIntArray(R.array.default_gradient_colors);
		}
		colorCount = a.getInt(1, UNSET_VALUE);
		angle = a.getInt(2, UNSET_VALUE);
		duration = a.getInt(3, UNSET_VALUE);
		maxFps = a.getInt(4, UNSET_VALUE);
		
		// Fill in rest of defaults
		if (colorCount == UNSET_VALUE) colorCount = colors.length;
		if (angle == UNSET_VALUE) angle = 0;
		if (duration == UNSET_VALUE) duration = 1000;
		if (maxFps == UNSET_VALUE) maxFps = 24;
		// Integer division: the default 24 fps gives 41 ms between frames.
		frameDelay = 1000 / maxFps;
		
		a.recycle();
	}
	
	/**
	 * Used by the code-only constructor: three colours with two shown at once, a 45-degree line
	 * and 2000 ms per colour step.
	 */
	private void applyDefaults() {
		colors = new int[] { Color.BLUE, Color.RED, Color.GREEN };
		colorCount = 2;
		angle = 45;
		duration = 2000;
		maxFps = 24;
		frameDelay = 1000 / maxFps;
	}
	
	/**
	 * Clears both pins so the gradient goes back to cycling; does nothing while stopped.
	 */
	public void resetFlags() {
		if (updater != null) {
			updater.setPinnedFirst(false);
			updater.setPinnedLast(false);
		}
	}
	
	public void stop() {
		synchronized (this) {
			if (future != null) {
				// Elapsed is read before the updater is dropped, so the next start continues from
				// the same point in the transition.
				lastElapsed = updater.getElapsed();
				// cancel(true) may interrupt a frame in progress; shutdown then lets the
				// executor's thread end.
				future.cancel(true);
				executor.shutdown();
				updater = null;
				future = null;
			}
		}
	}

	/**
	 * A true value pins every stop to the first colour and a false value pins every stop to the
	 * last colour, replacing the blended colours from the next frame on.
	 */
	public void setReversed(boolean reversed) {
		if (updater != null) {
			// Pin the gradient to the first or the last color
			if (reversed) {
				updater.setPinnedFirst(true);
				updater.setPinnedLast(false);
			} else {
				updater.setPinnedFirst(false);
				updater.setPinnedLast(true);
			}
		}
	}
	
	public void start() {
		synchronized (this) {
			// Check if it's already running.
			if (future == null) {
				int width = view.getWidth();
				int height = view.getHeight();
	
				// Don't bother if the view isn't laid out yet.
				if (width > 0 && height > 0) {
					updater = new GradientUpdater(view, colors, colorCount, angle, duration);
					updater.setElapsed(lastElapsed);
					// Each start creates its own single-thread executor, which stop shuts down.
					// Frames therefore run off the UI thread, with the first one immediate.
					executor = Executors.newSingleThreadScheduledExecutor();
					future = executor.scheduleAtFixedRate(updater, 0, frameDelay, TimeUnit.MILLISECONDS);
				}
			}
		}
	}
}
