package cn.evranex.adsdk.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF logo.
 */
public final class AdContainer extends View {
    private Movie movie;
    private long startTime;

    public AdContainer(Context context) {
        super(context);
    }

    /**
     * Decodes the GIF; the stream is read to its end.
     */
    public final void read(InputStream is) {
        movie = Movie.decodeStream(is);
        startTime = SystemClock.uptimeMillis();
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(movie.width(), movie.height());
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (movie != null) {
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
            movie.draw(canvas, 0, 0);
            invalidate();
        }
    }

    /**
     * Stops playing.
     */
    public final void detach() {
        movie = null;
    }
}
