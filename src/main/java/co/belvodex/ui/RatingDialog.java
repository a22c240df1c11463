/*
 * Shows a five-star rating dialog and acts on the star the user taps. On create, every star is set
 * to the empty image and sprung in from zero scale. One second later, if the dialog is still
 * showing, an endlessly repeating pointer hint starts. Tapping a star reads its tag as the rating,
 * fills the lower stars through a spring chain and hides the pointer. When the chain's final
 * spring rests, ratings below 4 open a feedback email and higher ones show the rating guide toast,
 * then the dialog dismisses. showIfEligible keeps a stored call count and shows the dialog only on
 * the third and seventh call.
 */
package co.belvodex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.common.system.AppInfo;
import co.belvodex.support.SupportActions;

import com.ccdmobile.ccdbase.widget.RatingGuideToast;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;

import java.util.List;

public class RatingDialog extends Dialog {
    private ViewGroup starContainer;
    private View clickPoint;
    /**
     * Holds the running hint so onStop can cancel it; it stays null if the dialog stops before the
     * delayed hint starts.
     */
    private ValueAnimator hintAnimator;

    /**
     * Taken from the constructor context and passed to the feedback email and the rating guide
     * toast once a rating is chosen.
     */
    private Activity activity;

    public RatingDialog(@NonNull Context context) {
        this(context, R.style.RatingDialog);
        attachActivity(context);
    }

    public RatingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        attachActivity(context);
    }

    protected RatingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        attachActivity(context);
    }

    /**
     * The context must be an Activity; any other Context makes this cast throw ClassCastException
     * during construction.
     */
    private void attachActivity(Context context) {
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rating_dialog);

        initViews();
        // Runs after initViews because resetStars iterates starContainer, which initViews looks
        // up.
        resetStars();
    }

    private void initViews() {
        starContainer = (ViewGroup) findViewById(R.id.layout_rating_stars);
        clickPoint = findViewById(R.id.rating_click_point);
        for (int index = 0; index < starContainer.getChildCount(); index++) {
            // Each child of the star container is cast to ImageView, and its tag must hold its
            // rating as text; for example, tag "4" calls selectRating(4), and a non-numeric tag
            // makes Integer.valueOf throw.
            final ImageView star = (ImageView) starContainer.getChildAt(index);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRating(Integer.valueOf(star.getTag().toString()));
                }
            });
        }

        // Posting with a delay lets the dialog appear first; startHintAnimation re-checks
        // isShowing because the dialog may be gone by then.
        clickPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHintAnimation();
            }
        }, 1000);
    }

    /**
     * Moves clickPoint from its own position to 35 px past star 5's origin, growing from 0 to full
     * size. It repeats back and forth every 800 ms until the dialog stops.
     */
    private void startHintAnimation() {
        // A dialog dismissed before the one-second delay is up shows no hint.
        if (!isShowing()) {
            return;
        }
        // Coordinates are read when the hint starts, from views that are already laid out; a fifth
        // star at x = 400 gives the pointer an end x of 435.
        View endStar = findViewById(R.id.rating_iv_star_5);
        float starX = endStar.getX(), starY = endStar.getY();
        float pointX = clickPoint.getX(), pointY = clickPoint.getY();

        // A ValueAnimator does not apply these names to its target, so they serve only as keys
        // that the update listener reads back and applies as absolute X, Y and scale.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", pointX, starX + 35);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", pointY, starY + 35);
        PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", 0, 1);

        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhX, pvhY, pvhScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float transX = (float) animator.getAnimatedValue("translationX");
                float transY = (float) animator.getAnimatedValue("translationY");
                float scale = (float) animator.getAnimatedValue("scale");
                clickPoint.setX(transX);
                clickPoint.setY(transY);
                clickPoint.setScaleX(scale);
                clickPoint.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The pointer becomes visible only when the animation begins, so it is not seen at
                // its starting spot beforehand.
                clickPoint.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        // REVERSE with INFINITE makes the pointer travel out for 800 ms and back for 800 ms, and
        // this continues until cancel is called.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setTarget(clickPoint);
        animator.start();
        hintAnimator = animator;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when the hint never started, either because the dialog stopped within the first
        // second or because isShowing was false.
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
    }

    private void resetStars() {
        for (int index = 0; index < starContainer.getChildCount(); index++) {
            ImageView star = (ImageView) starContainer.getChildAt(index);
            star.setImageResource(R.mipmap.ic_rating_star_empty);
        }
        // The images are reset before the spring-in, so each star grows in showing the empty
        // image.
        animateStarsIn(starContainer);
    }

    private void selectRating(int rating) {
        animateStarsTo(starContainer, rating);
        // The pointer is only hidden here; its animator keeps updating until onStop cancels it.
        clickPoint.setVisibility(View.INVISIBLE);
    }

    private void animateStarsTo(ViewGroup starContainer, final int rating) {
        // Rebound's main and attachment tension and friction; these values are stiffer than those
        // of the entry animation in animateStarsIn.
        SpringChain chain = SpringChain.create(70, 7, 70, 7);

        // Springs are added from the highest index down, the reverse of animateStarsIn, so motion
        // from chain index 0 spreads from the end of the row toward the first star.
        for (int index = starContainer.getChildCount(); index >= 0; index--) {
            final int position = index;
            final ImageView star = (ImageView) starContainer.getChildAt(index);
            chain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    // Only stars whose index is below the rating are filled and scaled; with
                    // rating 3, indices 0, 1 and 2 fill while 3 and 4 keep their empty image and
                    // scale.
                    if (position < rating) {
                        star.setImageResource(R.mipmap.ic_rating_star);
                    }
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    if (position < rating) {
                        float value = (float) spring.getCurrentValue();
                        star.setScaleX(value);
                        star.setScaleY(value);
                    }
                }
            });
        }

        // This last spring drives no view and serves only as the trigger: when it comes to rest,
        // ratings 1 to 3 go to the feedback email and 4 or 5 to the guide toast, and the dialog is
        // then dismissed.
        chain.addSpring(new SimpleSpringListener() {
            @Override
            public void onSpringAtRest(Spring spring) {
                if (rating < 4)
                    SupportActions.sendFeedbackEmail(activity);
                else
                    RatingGuideToast.go(activity, AppInfo.getPackageName());
                dismiss();
            }
        });

        // Every spring starts at 0, so setting the control spring's end value to 1.0 pulls the
        // attached springs from 0 to 1 one after another.
        List<Spring> springs = chain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            Spring spring = springs.get(i);
            spring.setCurrentValue(0.0);
        }

        chain.setControlSpringIndex(0).getControlSpring().setEndValue(1.0);
    }

    /**
     * Scales every child from 0 to 1 with softer springs, and the first child leads because it is
     * the control spring at index 0.
     */
    private void animateStarsIn(ViewGroup starContainer) {
        SpringChain chain = SpringChain.create(50, 6, 50, 6);

        for (int i = 0; i < starContainer.getChildCount(); i++) {
            final View star = starContainer.getChildAt(i);
            chain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float) spring.getCurrentValue();
                    star.setScaleX(value);
                    star.setScaleY(value);
                }
            });
        }

        List<Spring> springs = chain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            Spring spring = springs.get(i);
            spring.setCurrentValue(0.0);
        }

        chain.setControlSpringIndex(0).getControlSpring().setEndValue(1.0);
    }

    /**
     * The count is stored on every call, whether or not the dialog is shown; for example, a stored
     * 2 becomes 3 and shows it, while a stored 7 becomes 8 and shows nothing.
     */
    public static void showIfEligible(Activity activity) {
        PrefsStore store = PrefsStore.getInstance(activity);
        int times = store.getInt("key_vpn_connect_success_time", 0);
        times++;
        store.putInt("key_vpn_connect_success_time", times);

        // Only the exact values 3 and 7 match, so once the count passes 7 the dialog is never
        // shown again from here.
        if (times == 3 || times == 7)
            new RatingDialog(activity).show();
    }
}
