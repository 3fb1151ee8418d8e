/*
 * Plays a GIF decoded into an android Movie. setMovieResource decodes the resource and resets the
 * clock, and onMeasure sizes the view to the movie plus padding. onDraw picks the frame from
 * elapsed uptime, draws it centred, and invalidates itself to keep the loop running. Pausing
 * freezes currentAnimationTime; resuming moves movieStart back by that time, so play goes on from
 * the same frame.
 */
package com.obmetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放gif的View，gif由setMovieResource指定
 */
public class GifView extends View {

    /**
     * Null until setMovieResource has run; while it is null, measuring falls back to View and
     * drawing does nothing.
     */
    private Movie movie;
    // 开始播放的时刻，暂停后继续时向后推移
    private long movieStart;
    // 当前帧在gif中的时刻（毫秒）
    private int currentAnimationTime;
    private boolean paused;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie只能画在软件绘制的Canvas上
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置要播放的gif资源（drawable或raw）并从头播放
     */
    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Zero means not started, so the next onDraw sets movieStart to the current time and the
        // new gif begins at frame time 0.
        movieStart = 0;
        currentAnimationTime = 0;
        // Layout is requested because the measured size depends on the new movie's width and
        // height.
        requestLayout();
        invalidate();
    }

    /**
     * 暂停或继续播放
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Example: paused at 300 ms and resumed at uptime 10000 gives movieStart 9700, so the
            // next onDraw computes 10000 - 9700 = 300 and continues from that frame.
            movieStart = SystemClock.uptimeMillis() - currentAnimationTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = movie.width() + getPaddingLeft() + getPaddingRight();
        int height = movie.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            // Elapsed time wraps at the duration, e.g. 2500 ms elapsed in a 1000 ms gif shows time
            // 500; a duration of 0 holds the first frame.
            currentAnimationTime = duration > 0 ? (int) ((now - movieStart) % duration) : 0;
        }
        movie.setTime(currentAnimationTime);
        // 居中绘制
        float left = (getWidth() - movie.width()) / 2f;
        // When the view is smaller than the movie these offsets go negative and the edges are
        // clipped.
        float top = (getHeight() - movie.height()) / 2f;
        movie.draw(canvas, left, top);
        // Only a playing view schedules the next frame; a paused one redraws just when something
        // else invalidates it.
        if (!paused) {
            invalidate();
        }
    }
}
