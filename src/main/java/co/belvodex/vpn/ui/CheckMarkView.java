/*
 * Draws a stroked two-segment check mark in the accent colour, recomputing the stroke width and
 * the path from the current size on every draw.
 */
package co.belvodex.vpn.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

/**
 * Draws a check mark in the accent colour, scaled to the view's size.
 */
public class CheckMarkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CheckMarkView(Context context) {
        this(context, null);
    }

    public CheckMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.app_accent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke is an eighth of the shorter side: a 48 by 32 view gets a 4 pixel stroke.
        paint.setStrokeWidth(Math.min(w, h) / 8f);
        path.reset();
        // Points are fractions of the size; in a 100 by 100 view the path runs (20,50) to (42,72)
        // to (80,30).
        path.moveTo(w * 0.2f, h * 0.5f);
        path.lineTo(w * 0.42f, h * 0.72f);
        path.lineTo(w * 0.8f, h * 0.3f);
        canvas.drawPath(path, paint);
    }
}
