// Stand-in for BlurView (eightbitlab), which is not served: the algorithm that blurs a snapshot.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/** Blurs a bitmap, returning the blurred one (it may blur in place). */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
