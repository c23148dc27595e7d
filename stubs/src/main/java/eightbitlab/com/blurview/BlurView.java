// Stand-in for BlurView (eightbitlab), which is not served: a view that shows a blurred copy of
// what lies under it.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * After setupWith(root, algorithm) it draws, over its own bounds, the part of root that lies under
 * it: snapshot at 1/SCALE size, blurred by the algorithm, scaled back up and whitened a little.
 */
public class BlurView extends FrameLayout {
    private static final int SCALE = 8;
    private static final float RADIUS = 4f;
    private ViewGroup root;
    private BlurAlgorithm algorithm;
    private boolean snapshotting;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.root = rootView;
        this.algorithm = algorithm;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (root == null || snapshotting || getWidth() == 0 || getHeight() == 0) return;
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        root.getLocationInWindow(theirs);
        Bitmap snapshot = Bitmap.createBitmap(Math.max(1, getWidth() / SCALE), Math.max(1, getHeight() / SCALE), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(snapshot);
        c.scale(1f / SCALE, 1f / SCALE);
        c.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
        snapshotting = true;
        try {
            root.draw(c);
        } finally {
            snapshotting = false;
        }
        Bitmap blurred = algorithm.blur(snapshot, RADIUS);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        canvas.drawColor(Color.argb(96, 255, 255, 255));
    }
}
