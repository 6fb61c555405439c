package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the SpeedView gauge library, which no registry here serves: a white needle over
 * the meter's -50..50 range (left, up, right), pointing at the last value that speedTo set.
 */
public class SpeedView extends View {
    private final Paint needle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        needle.setColor(Color.WHITE);
        needle.setStrokeWidth(6);
    }

    /**
     * Nothing is animated, so the duration is not used.
     */
    public void speedTo(float speed, long duration) {
        // The library's speedTo moves the needle to the value over that many milliseconds, while
        // here the next draw shows it there at once.
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreX = getWidth() / 2f;
        float length = Math.min(centreX, getHeight()) * 0.9f;
        double angle = Math.toRadians(speed / 50 * 90);
        canvas.drawLine(centreX, getHeight(), centreX + (float) (length * Math.sin(angle)),
                getHeight() - (float) (length * Math.cos(angle)), needle);
    }
}
