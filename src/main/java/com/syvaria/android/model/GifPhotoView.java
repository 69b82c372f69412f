/*
 * Plays an animated GIF as a View by decoding it into a Movie and drawing one frame per pass. The
 * movie is scaled so its width fills the offered width, and it is centred in the view. The frame
 * time comes from the uptime clock, taken modulo the movie's duration. While the view is visible
 * and not paused, each draw requests the next one, which keeps the animation loop going.
 * Visibility callbacks and setPaused stop or restart that loop.
 */
package com.syvaria.android.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.ixralor.syvaria.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifPhotoView extends View{
	private String movieFilePath = null;
	private Movie movie;
	/**
	 * Uptime in ms at which playback is treated as starting. A value of 0 means unset, and the
	 * first animated frame fills it in.
	 */
	private long movieStartTime;
	/**
	 * Position within the movie in ms. It is used for drawing and kept while paused, so playback
	 * can resume from it.
	 */
	private int movieTime = 0;
	private float scale;
	private int scaledWidth, scaledHeight;
	private float offsetX, offsetY;
	private boolean visible = true;
	private volatile boolean paused = false;
	/**
	 * Stays 0 unless the size constructor is used. A positive value overrides the measured size.
	 */
	private int defaultWidth;
	private int defaultHeight;

	public GifPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	public GifPhotoView(Context context, int defaultWidth, int defaultHeight) {
		// Attributes come from the style defaults, because attrs is null. The fixed sizes are set
		// after the chained constructors return.
		this(context, null);
		this.defaultWidth = defaultWidth;
		this.defaultHeight = defaultHeight;
	}
	
	public GifPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, R.styleable.CustomTheme_gifViewStyle);
	}

	@SuppressLint("NewApi")
	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		// Uses a software layer wherever setLayerType exists, so Movie frames are drawn without
		// hardware acceleration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		final TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.GifView, defStyle, R.style.Widget_GifView);
		paused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		if (movieFilePath != null) {
			InputStream is = null;
			try {
				File file = new File(movieFilePath);
				is = new BufferedInputStream(new FileInputStream(file),
						(int) file.length());
				is.mark((int) file.length());
				movie = Movie.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * When the file is missing, movie becomes null. The view then measures to its minimum size and
	 * draws nothing. requestLayout is called because the measured size depends on the movie.
	 */
	public void setMovieResource(String filePath) {
		this.movieFilePath = filePath;
		InputStream is = null;
		try {
			File file = new File(filePath);
			is = new BufferedInputStream(new FileInputStream(file),
					(int) file.length());
			is.mark((int) file.length());
			movie = Movie.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			movie = null;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		requestLayout();
	}

	/**
	 * Sets a new movie.
	 *
	 * @param movie The Movie object to display.
	 */
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * View the current movie.
	 *
	 * @return The current movie object being displayed.
	 */
	public Movie getMovie() {
		return movie;
	}

	/**
	 * Sets the current time position within the movie.
	 *
	 * @param position The current time in ms.
	 */
	public void setMovieTime(int position) {
		this.movieTime = position;
		invalidate();
	}

	/**
	 * Pause or resume movie playback.
	 *
	 * @param paused If true then pause the movie. If false then resume playback.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Moves the start time back by the saved position so playback continues from the
			// paused frame. Example: paused at 400 ms and resumed at uptime 10000 gives a start of
			// 9600, and the next frame resumes at about 400.
			movieStartTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			// scale equals maximumWidth / movieWidth. Example: a movie 200 px wide offered 600 px
			// gives scale 3, and a 100 px height becomes scaledHeight 300.
			scale = 1f / ((float) movieWidth / (float) maximumWidth);
			scaledWidth = maximumWidth;
			scaledHeight = (int) (movieHeight * scale);
			// The size constructor's sizes win; a view inflated from a layout has none and takes the
			// offered width and the scaled height.
			setMeasuredDimension(defaultWidth > 0 ? defaultWidth : maximumWidth,
					defaultHeight > 0 ? defaultHeight : resolveSize(scaledHeight, heightMeasureSpec));
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centres the scaled movie. An offset is negative when the scaled size exceeds the view.
		offsetX = (getWidth() - scaledWidth) / 2f;
		offsetY = (getHeight() - scaledHeight) / 2f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			// When paused, only the frame at movieTime is redrawn and no further frame is
			// scheduled, so the animation stops.
			if (!paused) {
				updateMovieTime();
				drawFrame(canvas);
				invalidateIfVisible();
			} else {
				drawFrame(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On Jelly Bean and later, the redraw is timed to the next animation frame.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}

		}
	}

	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (movieStartTime == 0) {
			movieStartTime = now;
		}
		final int dur = movie.duration();
		// A duration of 0 falls back to a 1000 ms cycle, which avoids a modulo by zero. Example:
		// start 5000, now 7300 and duration 1000 give frame time 300.
		movieTime = (int) ((now - movieStartTime) % (dur == 0 ? 1000 : dur));
	}

	private void drawFrame(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save();
		// The canvas is scaled, so the offsets are divided by scale to land at the same view
		// pixels. Example: offsetX 30 and scale 3 draw at x 10 in movie units.
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Turning the screen off clears visible, which stops invalidateIfVisible from scheduling
		// frames. Turning it back on restarts the loop.
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hiding the view ends the redraw loop, and showing it again kicks the loop off with one
		// invalidation.
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}
}
