/*
 * Animation that turns a view about its vertical axis, using a Camera to build each frame's 3D
 * rotation matrix around a fixed pivot.
 */
package cn.evranex.adsdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3DAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;

    public Rotate3DAnimation(final float fromDegrees, final float toDegrees,
                             final float pivotX, final float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime,
                                             final Transformation t) {
        // A linear blend of the two angles: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        final float degrees = fromDegrees
                + (toDegrees - fromDegrees) * interpolatedTime;
        final float x = pivotX;
        final float y = pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore stop each frame's rotation from accumulating in the shared Camera.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back afterwards makes the view
        // turn around pivotX, pivotY instead of its top-left corner.
        matrix.preTranslate(-x, -y);
        matrix.postTranslate(x, y);
    }

    @Override
    public final void initialize(final int width, final int height,
                                 final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation needs initialize to have run first.
        this.camera = new Camera();
    }
}
