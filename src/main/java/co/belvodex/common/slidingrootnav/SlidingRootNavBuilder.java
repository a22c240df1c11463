package co.belvodex.common.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.belvodex.common.R;
import co.belvodex.common.slidingrootnav.callback.DragListener;
import co.belvodex.common.slidingrootnav.callback.DragStateListener;
import co.belvodex.common.slidingrootnav.transform.CompositeTransformation;
import co.belvodex.common.slidingrootnav.transform.ElevationTransformation;
import co.belvodex.common.slidingrootnav.transform.ScaleTransformation;
import co.belvodex.common.slidingrootnav.transform.Transformation;
import co.belvodex.common.slidingrootnav.transform.TranslationTransformation;
import co.belvodex.common.slidingrootnav.util.ActionBarToggleAdapter;
import co.belvodex.common.slidingrootnav.util.ActionBarToggleDragListener;
import co.belvodex.common.slidingrootnav.util.HiddenMenuClickConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the single child of a container into a SlidingRootNavLayout. The child becomes the root
 * view that slides over the menu view.
 */
public class SlidingRootNavBuilder {

    private static final int DEFAULT_MAX_DRAG_DP = 180;
    private static final int DEFAULT_OFFSET_DP = 8;
    /**
     * The default 0.65 scale and 8 dp offset apply only when no transformation was added.
     */
    private static final float DEFAULT_END_SCALE = 0.65f;

    private Activity activity;
    private View menuView;
    private List<Transformation> transformations;
    private List<DragListener> dragListeners;
    private List<DragStateListener> dragStateListeners;
    private Toolbar toolbar;
    private SlideGravity gravity;
    private ViewGroup contentContainer;
    private int maxDragDistance;
    private int menuLayoutRes;
    private boolean menuLocked;
    private boolean openOnStart;
    private Bundle savedState;

    /**
     * The activity must be non-null because its density is read here to convert the default drag
     * distance.
     */
    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
        transformations = new ArrayList<>();
        dragListeners = new ArrayList<>();
        dragStateListeners = new ArrayList<>();
        gravity = SlideGravity.LEFT;
        // For example, 180 dp at density 2.625 gives 472.5, which rounds to 473 px.
        maxDragDistance = dpToPx(DEFAULT_MAX_DRAG_DP);
    }

    /**
     * is the menu view placed beneath the root view
     */
    public SlidingRootNavBuilder setMenuView(View menuView){
        // When it is set, menuLayoutRes is ignored.
        this.menuView = menuView;
        return this;
    }

    public SlidingRootNavBuilder setMenuLayout(@LayoutRes int layout) {
        this.menuLayoutRes = layout;
        return this;
    }

    public SlidingRootNavBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder setGravity(SlideGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    public SlidingRootNavBuilder setContentContainer(ViewGroup contentContainer) {
        this.contentContainer = contentContainer;
        return this;
    }

    public SlidingRootNavBuilder setMenuLocked(boolean menuLocked) {
        this.menuLocked = menuLocked;
        return this;
    }

    public SlidingRootNavBuilder setSavedState(Bundle savedState) {
        this.savedState = savedState;
        return this;
    }

    public SlidingRootNavBuilder setOpenOnStart(boolean openOnStart) {
        this.openOnStart = openOnStart;
        return this;
    }

    /**
     * Sets the maximum touch area for drag
     *
     * @param maxDragDistanceDp max distance in dp
     * @return builder
     */
    public SlidingRootNavBuilder setMaxDragDistanceDp(int maxDragDistanceDp) {
        // The dp value is converted to px with the activity's density. setMaxDragDistance takes px
        // directly.
        return setMaxDragDistance(dpToPx(maxDragDistanceDp));
    }

    /**
     * Sets the maximum touch area for drag
     *
     * @param maxDragDistance max distance in px
     * @return builder
     */
    public SlidingRootNavBuilder setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
        return this;
    }

    /**
     * Apends scale transofrmation with specified ratio to root view on drag
     *
     * @param scaleRatio a ratio for scale transformation
     * @return builder
     */
    public SlidingRootNavBuilder addScaleTransformation(@FloatRange(from = 0.01f) float scaleRatio) {
        // Every add* call appends to one list, applied as a CompositeTransformation in the order
        // added. Adding any transformation drops both defaults.
        transformations.add(new ScaleTransformation(scaleRatio));
        return this;
    }

    /**
     * Apends translation transofmration to root view
     *
     * @param offsetDp offset to translate in dp
     * @return builder
     */
    public SlidingRootNavBuilder addTranslationDp(@IntRange(from = 0) int offsetDp) {
        return addTranslationPx(dpToPx(offsetDp));
    }

    /**
     * Apends translation transofmration to root view
     *
     * @param offsetPx offset to translate in px
     * @return builder
     */
    public SlidingRootNavBuilder addTranslationPx(@IntRange(from = 0) int offsetPx) {
        transformations.add(new TranslationTransformation(offsetPx));
        return this;
    }

    /**
     * Apends elevation change to root view
     *
     * @param elevationDp elevation of root view
     * @return builder
     */
    public SlidingRootNavBuilder addElevationDp(int elevationDp) {
        return addElevationPx(dpToPx(elevationDp));
    }

    /**
     * Apends elevation change to root view
     *
     * @param elevationPx elevation of root view
     * @return builder
     */
    public SlidingRootNavBuilder addElevationPx(int elevationPx) {
        transformations.add(new ElevationTransformation(elevationPx));
        return this;
    }

    /**
     * Apends transofmration to root view
     *
     * @param transformation instance of transformation interface see {@link Transformation}
     * @return builder
     */
    public SlidingRootNavBuilder addTransformation(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    /**
     * Adds additional listener that will be subscribed for dragging
     *
     * @param listener any implementation of DragListener see {@link DragListener}
     * @return builder
     */
    public SlidingRootNavBuilder addDragListener(DragListener listener) {
        dragListeners.add(listener);
        return this;
    }

    /**
     * Adds additional listener that will be subscribed for drag states
     *
     * @param listener any implementation of DragStateListener see {@link DragStateListener}
     * @return builder
     */
    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
        return this;
    }

    /**
     * Builds SlidingRootNav instance and attaches it to root layout
     *
     * @return built SlidingRootNav
     */
    public SlidingRootNav build() {
        // The container must have exactly one child, otherwise IllegalStateException is thrown.
        // That child becomes the sliding content.
        ViewGroup container = getContentContainer();
        final View content = container.getChildAt(0);

        // The content is detached first because a view with a parent cannot be added to the new
        // layout.
        container.removeAllViews();

        SlidingRootNavLayout layout = createSlidingRootNavLayout(content);
        View menuView = inflateMenuView(layout);
        setupActionBarToggle(layout, menuView);
        HiddenMenuClickConsumer consumer = new HiddenMenuClickConsumer(activity);
        consumer.setMenuHost(layout);

        // The add order sets the z-order: the menu at the bottom, the click consumer in the middle
        // and the content on top.
        layout.addView(menuView);
        layout.addView(consumer);
        layout.addView(content);

        container.addView(layout);

        // The menu opens without animation only when there is no saved state.
        if (savedState == null && openOnStart) {
            layout.openMenu(false);
        }
        // The lock is set only after the optional opening above.
        layout.setMenuLocked(menuLocked);
        return layout;
    }

    private SlidingRootNavLayout createSlidingRootNavLayout(View content) {
        SlidingRootNavLayout layout = new SlidingRootNavLayout(activity);
        // Fixed id, so two layouts built into the same hierarchy would share it.
        layout.setId(R.id.srn_root_layout);
        layout.setRootTransformation(createRootTransformation());
        layout.setMaxDragDistance(maxDragDistance);
        layout.setGravity(gravity);
        layout.setRootView(content);
        for (DragListener listener : dragListeners) {
            layout.addDragListener(listener);
        }
        for (DragStateListener listener : dragStateListeners) {
            layout.addDragStateListener(listener);
        }
        return layout;
    }

    private ViewGroup getContentContainer() {
        if (contentContainer == null) {
            // Defaults to android.R.id.content, so the activity's content view must be set before
            // build.
            contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (contentContainer.getChildCount() != 1) {
            throw new IllegalStateException();
        }
        return contentContainer;
    }

    private View inflateMenuView(SlidingRootNavLayout parent) {
        if (menuView == null) {
            // With neither a menu view nor a layout resource set, IllegalStateException is thrown.
            if (menuLayoutRes == 0) {
                throw new IllegalStateException();
            }
            // Inflated against the layout for its layout params but not attached. build adds it
            // later in z-order.
            menuView = LayoutInflater.from(activity).inflate(menuLayoutRes, parent, false);
        }
        return menuView;
    }

    private Transformation createRootTransformation() {
        return transformations.isEmpty()
                ? new CompositeTransformation(Arrays.<Transformation>asList(
                new ScaleTransformation(DEFAULT_END_SCALE),
                new TranslationTransformation(dpToPx(DEFAULT_OFFSET_DP))
        )
        )
                : new CompositeTransformation(transformations);
    }

    /**
     * Runs only when a toolbar was set. The toggle adapter forwards drawer calls to the layout.
     * The toggle listener hears both drag events and drag states, so the icon follows the menu.
     */
    protected void setupActionBarToggle(SlidingRootNavLayout layout, View menu) {
        if (toolbar != null) {
            ActionBarToggleAdapter toggleAdapter = new ActionBarToggleAdapter(activity);
            toggleAdapter.setAdaptee(layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    activity,
                    toggleAdapter,
                    toolbar,
                    R.string.srn_drawer_open,
                    R.string.srn_drawer_close);
            toggle.syncState();
            ActionBarToggleDragListener toggleListener = new ActionBarToggleDragListener(toggle, menu);
            layout.addDragListener(toggleListener);
            layout.addDragStateListener(toggleListener);
        }
    }

    private int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds with Math.round, so 8 dp at density 2.625 gives 21 px.
        return Math.round(dp * density);
    }
}
