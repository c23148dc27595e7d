/*
 * Shows a picture from an ImageSource, panned and zoomed through two fields: a point at oriented,
 * full-size source coordinates s is drawn at view position s * scale + vTranslate. Nothing is
 * decoded until the view has a size; then setImage or onSizeChanged calls load, which reads the
 * bounds, picks a sample size, decodes and hands over to initialiseScale, which fits and centres
 * the picture and posts onReady and onImageLoaded. Gestures, setScaleAndCenter and animations
 * change scale and vTranslate, then call fitToBounds and invalidate. onDraw rebuilds one matrix
 * from sample, rotation, scale and vTranslate for every frame.
 */
package com.pritario.xiaoqi.image.crop.subscaleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import java.io.IOException;

/**
 * Shows a picture that can be panned and pinch-zoomed between a minimum and a maximum scale, in
 * one of four orientations (or the one its EXIF data gives). Large pictures are decoded at a
 * reduced sample size; coordinates are those of the full, oriented source.
 */
public class SubsamplingScaleImageView extends View {
    public static final int ORIENTATION_USE_EXIF = -1;
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int SCALE_TYPE_CUSTOM = 3;
    /**
     * Longest side the decoded bitmap should have; load doubles the sample size until the raw
     * longest side divided by it is at most this.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /** The view-space rectangle that the picture must cover when it is large enough. */
    public interface PanLimit {
        /**
         * Read again on every fitToBounds call, so the rectangle may change between calls.
         */
        Rect getLimit();
    }

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    public interface OnAnimationEventListener {
        void onStart();

        void onComplete();

        void onCancel();
    }

    private ImageSource source;
    private Bitmap bitmap;
    /**
     * Power of two passed as inSampleSize; onDraw scales the bitmap up by it again, so it is drawn
     * at about rawWidth by rawHeight source pixels.
     */
    private int sample = 1;
    /**
     * Unrotated size from the bounds decode; getSWidth and getSHeight swap the two for 90 and 270
     * degrees.
     */
    private int rawWidth;
    private int rawHeight;
    private int exifRotation;
    /**
     * 0 by default, so the EXIF rotation is ignored unless ORIENTATION_USE_EXIF is set.
     */
    private int orientation = 0;
    private float scale = 1f;
    private final PointF vTranslate = new PointF();
    /**
     * Used only with SCALE_TYPE_CUSTOM and only when above zero; minScale() gives the minimum
     * actually applied.
     */
    private float minScale;
    private float maxScale = 2f;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    /**
     * Keeps onReady from being sent twice for one fit; cleared by setImage and setOrientation.
     */
    private boolean readySent;
    private PanLimit panLimit;
    private OnImageEventListener imageEventListener;
    private ValueAnimator animator;
    /**
     * When false, touches that arrive while an animation runs are consumed and do nothing.
     */
    private boolean animInterruptible = true;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last call, positive when the
                // finger moves left or up, so subtracting them makes the picture follow the
                // finger.
                vTranslate.offset(-dx, -dy);
                fitToBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The source point under the pinch focus is kept there: with focus 100, vTranslate
                // 0 and scale 1 it is source 100; at scale 2 vTranslate becomes 100 - 200 = -100,
                // so source 100 still sits at view 100.
                float sx = (d.getFocusX() - vTranslate.x) / scale;
                float sy = (d.getFocusY() - vTranslate.y) / scale;
                scale = clampScale(scale * d.getScaleFactor());
                vTranslate.set(d.getFocusX() - sx * scale, d.getFocusY() - sy * scale);
                fitToBounds();
                invalidate();
                return true;
            }
        });
    }

    public void setImage(ImageSource imageSource) {
        cancelAnimation();
        source = imageSource;
        bitmap = null;
        readySent = false;
        // A view without a size yet defers the load to onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) load();
        invalidate();
    }

    private void load() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds makes this pass fill outWidth and outHeight without allocating
            // pixels.
            source.decode(getContext(), bounds);
            // BitmapFactory leaves the sizes at -1 when it cannot read the stream as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not a picture: " + source.getUri());
            rawWidth = bounds.outWidth;
            rawHeight = bounds.outHeight;
            sample = 1;
            while (Math.max(rawWidth, rawHeight) / sample > MAX_DECODE_SIZE) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = source.decode(getContext(), options);
            if (bitmap == null) throw new IOException("cannot decode " + source.getUri());
            exifRotation = source.exifRotation();
        } catch (final IOException e) {
            bitmap = null;
            // Posted, so the listener runs on a later turn of the UI thread, after load has
            // returned.
            post(() -> {
                if (imageEventListener != null) imageEventListener.onImageLoadError(e);
            });
            return;
        }
        initialiseScale();
    }

    /** Fits the picture at the minimum scale, centred, then reports it ready. */
    private void initialiseScale() {
        scale = minScale();
        vTranslate.set((getWidth() - getSWidth() * scale) / 2f, (getHeight() - getSHeight() * scale) / 2f);
        fitToBounds();
        invalidate();
        // Posted as well; the check skips the report if readySent was already set or a later
        // setImage cleared the bitmap before it ran.
        post(() -> {
            if (readySent || bitmap == null) return;
            readySent = true;
            if (imageEventListener != null) {
                imageEventListener.onReady();
                imageEventListener.onImageLoaded();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first non-zero size starts the load; later sizes keep scale and only refit the
        // translation.
        if (source == null || w == 0 || h == 0) return;
        if (bitmap == null) {
            load();
        } else {
            fitToBounds();
        }
    }

    private int rotation() {
        // The explicit orientation in degrees, or the EXIF one when ORIENTATION_USE_EXIF is set.
        return orientation == ORIENTATION_USE_EXIF ? exifRotation : orientation;
    }

    /** The source width as shown, its orientation applied. */
    public int getSWidth() {
        return rotation() % 180 == 0 ? rawWidth : rawHeight;
    }

    public int getSHeight() {
        return rotation() % 180 == 0 ? rawHeight : rawWidth;
    }

    /**
     * Same value as getSWidth.
     */
    public int getFixWidth() {
        return getSWidth();
    }

    public int getFixHeight() {
        return getSHeight();
    }

    public int getOrientation() {
        return orientation;
    }

    /** 0, 90, 180, 270 or ORIENTATION_USE_EXIF; a loaded picture is fitted again and reported ready. */
    public void setOrientation(int orientation) {
        // Without a bitmap the value is only stored and takes effect at the next load.
        this.orientation = orientation;
        cancelAnimation();
        if (bitmap != null && getWidth() > 0) {
            readySent = false;
            initialiseScale();
        }
    }

    public void setMinimumScaleType(int type) {
        minimumScaleType = type;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * Returns the computed minimum, not the stored field.
     */
    public float getMinScale() {
        return minScale();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getScale() {
        return scale;
    }

    public void setCustomPanLimit(PanLimit limit) {
        panLimit = limit;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        imageEventListener = listener;
    }

    public boolean isReady() {
        return readySent;
    }

    private float minScale() {
        // Guards the divisions below before a picture is loaded.
        if (getSWidth() == 0 || getSHeight() == 0) return 1f;
        // View 1080 by 1920 and picture 2000 by 1000 give w = 0.54 and h = 1.92: centre inside
        // picks 0.54, centre crop 1.92, and custom with minScale at 0 or below falls back to 0.54.
        float w = getWidth() / (float) getSWidth();
        float h = getHeight() / (float) getSHeight();
        if (minimumScaleType == SCALE_TYPE_CENTER_CROP) return Math.max(w, h);
        if (minimumScaleType == SCALE_TYPE_CUSTOM && minScale > 0) return minScale;
        return Math.min(w, h);
    }

    private float clampScale(float s) {
        // A maximum below the minimum is raised to it: with minimum 1.92 and maxScale 1 every
        // scale becomes 1.92; with maxScale 2 a request of 3 becomes 2.
        return Math.max(minScale(), Math.min(Math.max(maxScale, minScale()), s));
    }

    /** Keeps the pan limit covered where the picture is large enough, else centres it there. */
    private void fitToBounds() {
        // Without a pan limit the whole view is the limit.
        Rect limit = panLimit != null ? panLimit.getLimit() : new Rect(0, 0, getWidth(), getHeight());
        vTranslate.x = fitAxis(vTranslate.x, getSWidth() * scale, limit.left, limit.right);
        vTranslate.y = fitAxis(vTranslate.y, getSHeight() * scale, limit.top, limit.bottom);
    }

    private static float fitAxis(float translate, float size, int low, int high) {
        // A side at least as large as the limit is clamped so it covers it: size 2000 in 0..1080
        // keeps translate between -920 and 0. A smaller side is centred: size 540 in 0..1920 gets
        // (0 + 1920 - 540) / 2 = 690.
        if (size >= high - low) return Math.min(low, Math.max(high - size, translate));
        return (low + high - size) / 2f;
    }

    /**
     * With a null sCenter vTranslate is kept, so the source origin stays where it was while the
     * scale changes.
     */
    public void setScaleAndCenter(float scale, PointF sCenter) {
        cancelAnimation();
        this.scale = clampScale(scale);
        if (sCenter != null) {
            vTranslate.set(getWidth() / 2f - sCenter.x * this.scale, getHeight() / 2f - sCenter.y * this.scale);
        }
        fitToBounds();
        invalidate();
    }

    /**
     * Inverse of sourceToViewCoord for the current scale and vTranslate.
     */
    public PointF viewToSourceCoord(float vx, float vy) {
        if (bitmap == null) return null;
        return new PointF((vx - vTranslate.x) / scale, (vy - vTranslate.y) / scale);
    }

    public PointF sourceToViewCoord(float sx, float sy) {
        if (bitmap == null) return null;
        return new PointF(sx * scale + vTranslate.x, sy * scale + vTranslate.y);
    }

    /** An animation to the scale and centre, or null while no picture is shown. */
    public AnimationBuilder animateScaleAndCenter(float scale, PointF sCenter) {
        return bitmap == null ? null : new AnimationBuilder(scale, sCenter);
    }

    private void cancelAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    public final class AnimationBuilder {
        private final float targetScale;
        private final PointF targetCenter;
        private long duration = 500;
        private boolean interruptible = true;
        private OnAnimationEventListener listener;

        private AnimationBuilder(float scale, PointF center) {
            targetScale = scale;
            targetCenter = center;
        }

        public AnimationBuilder withDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder withInterruptible(boolean interruptible) {
            this.interruptible = interruptible;
            return this;
        }

        public AnimationBuilder withOnAnimationEventListener(OnAnimationEventListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Interpolates scale and the source point at the view centre linearly from their current
         * values, recomputing vTranslate each frame; fitToBounds may keep the target centre from
         * reaching the view centre.
         */
        public void start() {
            cancelAnimation();
            final float startScale = scale;
            final PointF startCenter = viewToSourceCoord(getWidth() / 2f, getHeight() / 2f);
            // The end scale is clamped once, when the animation starts.
            final float endScale = clampScale(targetScale);
            final ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.setDuration(duration);
            va.addUpdateListener(a -> {
                float f = (float) a.getAnimatedValue();
                scale = startScale + (endScale - startScale) * f;
                float cx = startCenter.x + (targetCenter.x - startCenter.x) * f;
                float cy = startCenter.y + (targetCenter.y - startCenter.y) * f;
                vTranslate.set(getWidth() / 2f - cx * scale, getHeight() / 2f - cy * scale);
                fitToBounds();
                invalidate();
            });
            va.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps
                // onComplete from following onCancel.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) listener.onStart();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    if (listener != null) listener.onCancel();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled && listener != null) listener.onComplete();
                }
            });
            // Stored so that touches, setImage, setOrientation, setScaleAndCenter or another start
            // can cancel it.
            animator = va;
            animInterruptible = interruptible;
            va.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animator != null && animator.isRunning()) {
            if (!animInterruptible) return true;
            cancelAnimation();
        }
        // Before a picture is loaded, touches get the default View handling.
        if (bitmap == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // Scrolls are not fed in during a pinch, so the two gestures don't both move vTranslate.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // Scale back to raw pixels, rotate about the origin, then shift into positive coordinates:
        // at 90 degrees x spans -rawHeight..0, so it is moved right by rawHeight. The view scale
        // and translation come last.
        matrix.setScale(sample, sample);
        int rotation = rotation();
        matrix.postRotate(rotation);
        if (rotation == 90) matrix.postTranslate(rawHeight, 0);
        else if (rotation == 180) matrix.postTranslate(rawWidth, rawHeight);
        else if (rotation == 270) matrix.postTranslate(0, rawWidth);
        matrix.postScale(scale, scale);
        matrix.postTranslate(vTranslate.x, vTranslate.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
