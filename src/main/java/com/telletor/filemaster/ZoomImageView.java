/*
 * Image view that shows one bitmap with zoom and pan by combining two matrices. baseMatrix fits
 * the rotated image into the view and is rebuilt on layout, while suppMatrix holds the user's zoom
 * and pan on top of it. getDisplayMatrix multiplies the two into displayMatrix, and every visible
 * change passes that to setImageMatrix. setDisplayImage also derives the scale limits and defers
 * itself until the view has a width. centerImage then pulls the image back so that a side smaller
 * than the view is centred and a larger side leaves no gap at an edge.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.telletor.imageshow.RotatedBitmap;

public final class ZoomImageView extends ImageView
{
    /**
     * Scratch array reused by every getMatrixScale call instead of allocating.
     */
    private final float matrixValues[];
    private BitmapChangeListener bitmapChangeListener;
    /**
     * Fit-to-view transform including the bitmap's rotation, written by computeFitMatrix.
     */
    protected Matrix baseMatrix;
    /**
     * Holds the bitmap and rotation currently shown. centerImage, onLayout and the maxScale
     * calculation read it.
     */
    public final RotatedBitmap bitmapHolder;
    /**
     * Reused result of getDisplayMatrix. Callers get this same object, so its contents change on
     * the next call.
     */
    protected final Matrix displayMatrix;
    protected Handler handler;
    /**
     * Bounds for the suppMatrix scale, set in setDisplayImage. zoomWithinLimits applies only
     * maxScale, and the pinch gesture clamps to both.
     */
    public float maxScale;
    public float minScale;
    /**
     * Set when setDisplayImage runs before layout. onLayout clears it and then runs it, and a
     * second early call replaces it.
     */
    private Runnable pendingTask;
    /**
     * User zoom and pan applied after baseMatrix. It only ever gets scales, translations and
     * resets, and getCurrentScale reads its scale.
     */
    protected Matrix suppMatrix;
    /**
     * Scale of baseMatrix after the last setDisplayImage that ran with a width.
     */
    public float fitScale;
    /**
     * View size used for maxScale. It is -1 until onLayout or setDisplayMetrics sets it.
     */
    int viewHeight;
    int viewWidth;

    public ZoomImageView(Context context)
    {
        super(context);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        bitmapHolder = new RotatedBitmap(null);
        viewWidth = -1;
        viewHeight = -1;
        handler = new Handler();
        pendingTask = null;
        // With the MATRIX scale type, ImageView draws through setImageMatrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Takes entry 0 of the matrix (MSCALE_X) as its scale. This holds for suppMatrix, which is
     * never rotated.
     */
    private float getMatrixScale(Matrix matrix)
    {
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    /**
     * Puts the bitmap on the underlying ImageView and records it with its rotation in
     * bitmapHolder. The matrices are left untouched.
     */
    private void setBitmapRotated(Bitmap bitmap, int rotation)
    {
        super.setImageBitmap(bitmap);
        Drawable drawable = getDrawable();
        if(drawable != null)
            drawable.setDither(true);
        Bitmap oldBitmap = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.setRotation(rotation);
        if(oldBitmap != null && oldBitmap != bitmap && bitmapChangeListener != null)
        {
            BitmapChangeListener listener = bitmapChangeListener;
        }
    }

    /**
     * Fits the image inside the view keeping its aspect ratio, never enlarging past 3x, and
     * centres it. Example: a 1000x500 image in a 500x800 view gives widthScale 0.5, heightScale
     * 1.6 and fit 0.5, so the image is 500x250, shifted by (0, 275).
     */
    private void computeFitMatrix(RotatedBitmap image, Matrix matrix)
    {
        float viewW = getWidth();
        float viewH = getHeight();
        float imageW = image.getWidth();
        float imageH = image.getHeight();
        matrix.reset();
        float widthScale = Math.min(viewW / imageW, 3F);
        float heightScale = Math.min(viewH / imageH, 3F);
        float fitScale = Math.min(widthScale, heightScale);
        // Rotation is applied before the scale and the centring translation.
        matrix.postConcat(image.getRotateMatrix());
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((viewW - imageW * fitScale) / 2.0F, (viewH - imageH * fitScale) / 2.0F);
    }

    /**
     * Changes only suppMatrix, so callers must push the display matrix to the view themselves.
     */
    private void translateBy(float dx, float dy)
    {
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Zooms suppMatrix about a point to scale, capped at maxScale but not raised to minScale, then
     * recentres. Example: current 2, request 10, maxScale 6 gives target 6 and delta 3.
     */
    private void zoomWithinLimits(float scale, float centerX, float centerY)
    {
        float target;
        if(scale > maxScale)
            target = maxScale;
        else
            target = scale;
        float current = getCurrentScale();
        // postScale multiplies the existing scale, so the ratio to the current scale is posted
        // rather than the target itself.
        float delta = target / current;
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        centerImage();
    }

    public final void clearBitmap()
    {
        setBitmap(null);
    }

    /**
     * Zooms about the view centre within maxScale.
     */
    public final void zoomToCenter(float scale)
    {
        zoomWithinLimits(scale, (float)getWidth() / 2.0F, (float)getHeight() / 2.0F);
    }

    public final void panBy(float dx, float dy)
    {
        translateBy(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Pans so that point (x, y) moves to the view centre, then zooms about the centre. The point
     * stays in the middle unless centerImage has to shift the image back.
     */
    public final void zoomTowards(float scale, float x, float y)
    {
        float centerX = (float)getWidth() / 2.0F;
        float centerY = (float)getHeight() / 2.0F;
        panBy(centerX - x, centerY - y);
        zoomWithinLimits(scale, centerX, centerY);
    }

    /**
     * Plays a 300 ms view-level scale animation from fromScale to toScale about the pivot. It does
     * not change suppMatrix, so callers set the final matrix separately. For example, 1.25 to 1
     * shrinks back from an overshoot.
     */
    public final void animateScale(float fromScale, float toScale, float pivotX, float pivotY)
    {
        ScaleAnimation scaleanimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, pivotX, pivotY);
        scaleanimation.setDuration(300L);
        scaleanimation.setAnimationListener(new ZoomAnimationListener(this));
        startAnimation(scaleanimation);
    }

    /**
     * Stores the new bitmap in bitmapHolder, then redisplays it wrapped in a fresh RotatedBitmap
     * with the user's zoom and pan reset.
     */
    public final void setBitmap(Bitmap bitmap)
    {
        Bitmap oldBitmap = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        if(oldBitmap != null && oldBitmap != bitmap && bitmapChangeListener != null)
        {
            BitmapChangeListener listener = bitmapChangeListener;
        }
        setDisplayImage(new RotatedBitmap(bitmap), true);
    }

    /**
     * Shows an image and recomputes baseMatrix, maxScale, minScale and fitScale.
     */
    public final void setDisplayImage(RotatedBitmap image, boolean resetSupp)
    {
        float unitScale = 1.0F;
        if(getWidth() <= 0)
        {
            // not laid out yet, run again from onLayout
            pendingTask = new PendingDisplayTask(this, image, resetSupp);
        } else
        {
            float newMaxScale;
            if(image.getBitmap() != null)
            {
                computeFitMatrix(image, baseMatrix);
                setBitmapRotated(image.getBitmap(), image.getRotation());
            } else
            {
                baseMatrix.reset();
                setBitmapRotated(null, 0);
            }
            // With resetSupp false, the current zoom and pan are kept over the new base.
            if(resetSupp)
                suppMatrix.reset();
            setImageMatrix(getDisplayMatrix());
            // A null bitmap gets maxScale 1.
            if(bitmapHolder.getBitmap() == null)
            {
                newMaxScale = 1.0F;
            } else
            {
                // four times the larger image-to-view ratio, but at least 3
                float widthRatio = (float)bitmapHolder.getWidth() / (float)viewWidth;
                // Example: a 4000x3000 bitmap in a 1000x1500 view gives ratios 4 and 2, so the
                // limit is 16. A 600x400 bitmap gives 2.4, which is raised to 3.
                float heightRatio = (float)bitmapHolder.getHeight() / (float)viewHeight;
                float limit = 4F * Math.max(widthRatio, heightRatio);
                // The negated test also turns NaN into 3.
                if(!(limit >= 3F))
                    limit = 3F;
                newMaxScale = limit;
            }
            maxScale = newMaxScale;
            // A base scale under 1, where the image was shrunk to fit, lets the user zoom down to
            // the fitted size and no further. Otherwise minScale is 1/base. For example, base 2
            // gives 0.5, where the bitmap shows at its own pixel size.
            float baseScale = getMatrixScale(baseMatrix);
            float newMinScale;
            if(baseScale < 1.0F)
                newMinScale = unitScale;
            else
                newMinScale = unitScale / baseScale;
            minScale = newMinScale;
            fitScale = getMatrixScale(baseMatrix);
        }
    }

    /**
     * Maps the bitmap bounds through the display matrix and moves suppMatrix so each axis is
     * centred or flush. Example: view height 800 and image height 400 at top 100 give deltaY =
     * -100 + 200 = 100, moving the top to 200.
     */
    public final void centerImage()
    {
        if(bitmapHolder.getBitmap() != null)
        {
            Matrix matrix = getDisplayMatrix();
            RectF rectf = new RectF(0.0F, 0.0F, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
            matrix.mapRect(rectf);
            float height = rectf.height();
            float width = rectf.width();
            int viewH = getHeight();
            float deltaY = 0.0F;
            // A smaller side is centred. A larger side moves only if it leaves a gap, so that the
            // gap's edge becomes flush.
            if(height < (float)viewH)
                deltaY = (-rectf.top + ((float)viewH - height) / 2.0F) + 0.0F;
            else
            if(rectf.top > 0.0F)
                deltaY = 0.0F + -rectf.top;
            else
            if(rectf.bottom < (float)viewH)
                deltaY = 0.0F + ((float)getHeight() - rectf.bottom);
            int viewW = getWidth();
            float deltaX = 0.0F;
            if(width < (float)viewW)
                deltaX = (-rectf.left + ((float)viewW - width) / 2.0F) + 0.0F;
            else
            if(rectf.left > 0.0F)
                deltaX = 0.0F + -rectf.left;
            else
            if(rectf.right < (float)viewW)
                deltaX = 0.0F + ((float)viewW - rectf.right);
            // Both axes are corrected in one translation, then shown.
            translateBy(deltaX, deltaY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * Sets the suppMatrix scale to scale about a point, with no limits. For example, current 1.5
     * and target 3 posts a factor of 2.
     */
    public final void scaleAround(float scale, float centerX, float centerY)
    {
        float delta = scale / getCurrentScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
    }

    public final float getCurrentScale()
    {
        return getMatrixScale(suppMatrix);
    }

    /**
     * Works like scaleAround but does not push the matrix to the view. The result appears at the
     * next setImageMatrix, such as the one in centerImage.
     */
    public final void scaleAroundQuiet(float scale, float centerX, float centerY)
    {
        float delta = scale / getCurrentScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        getDisplayMatrix();
    }

    /**
     * Recomputed on every call as baseMatrix followed by suppMatrix, so edits to either matrix
     * show once this is passed to setImageMatrix.
     */
    public final Matrix getDisplayMatrix()
    {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Records the real size and runs a deferred setDisplayImage first. It then refits baseMatrix
     * for the held bitmap, so the image stays fitted after a size change while suppMatrix is kept.
     */
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        if(pendingTask != null)
        {
            Runnable runnable = pendingTask;
            pendingTask = null;
            runnable.run();
        }
        if(bitmapHolder.getBitmap() != null)
        {
            computeFitMatrix(bitmapHolder, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * Takes the screen size as the view size until the first layout gives the real one, so a
     * bitmap set before layout still gets its maxScale from a real size.
     */
    public final void setDisplayMetrics(DisplayMetrics metrics)
    {
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
    }

    /**
     * Overrides ImageView so that direct calls also update bitmapHolder, with rotation 0, while
     * the matrices and scale limits stay as they are.
     */
    public final void setImageBitmap(Bitmap bitmap)
    {
        setBitmapRotated(bitmap, 0);
    }
}
