/*
 * Scales a bitmap to fit and centre inside the view, and keeps a crop frame over it in view
 * coordinates. fit builds the bitmap-to-view matrix, the image's on-screen rectangle and the
 * largest frame the ratio allows. Touch events either shift the frame or pass one corner to
 * resize. getCroppedImage maps the frame back through the inverted matrix to bitmap pixels. fit
 * runs from both setImage and onSizeChanged, so it does not matter whether layout or setImage
 * comes first.
 */
package cn.rennolor.scyh_account.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. Dragging inside the frame moves it;
 * dragging near a corner resizes it from the opposite corner. The frame stays on the image and, when
 * an aspect ratio is set, keeps it.
 */
public class CropImageView extends View {
    /**
     * Lies outside the corner indexes 0 to 3, so dragging can also mean a move of the whole frame.
     */
    private static final int MOVE = 4;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint();
    /**
     * 24 dp in pixels: a touch must be this close to a corner on each axis to grab it.
     */
    private final float touchSlop = 24 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    /** Width over height; 0 for a free frame. */
    private float aspect;
    /** The dragged corner (bit 0: right, bit 1: bottom), MOVE, or -1. */
    private int dragging = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap, int[] aspectRatio) {
        this.bitmap = bitmap;
        // For example, {3, 4} gives 0.75, a frame three wide for every four high.
        aspect = aspectRatio == null ? 0 : (float) aspectRatio[0] / aspectRatio[1];
        fit(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit(w, h);
    }

    /** Fits the image into the view and centres the largest frame on it. */
    private void fit(int w, int h) {
        // Width and height are 0 before layout, and onSizeChanged calls again once they are known.
        if (bitmap == null || w == 0 || h == 0) return;
        // The smaller of the two scales makes the whole bitmap fit. A 2000x1000 bitmap in a
        // 1000x1000 view gets 0.5 and is shown at 1000x500.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Splits the leftover space evenly. In that example it gives (1000 - 500) / 2 = 250 at the
        // top and at the bottom.
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frame.set(imageRect);
        // Corner 0 is top-left, so the full image's bottom-right stays fixed while the top-left
        // goes to the image's own top-left. The ratio step then shrinks one side: a 1000x500 image
        // with aspect 1 gets a 500x500 frame.
        resize(0, imageRect.left, imageRect.top);
        // resize left the frame against the bottom-right, and this moves its centre onto the
        // image's centre.
        frame.offset(imageRect.centerX() - frame.centerX(), imageRect.centerY() - frame.centerY());
        invalidate();
    }

    /** Moves one corner to (x, y) with the opposite corner kept, within the image and the ratio. */
    private void resize(int corner, float x, float y) {
        // The corner opposite the dragged one stays put. For a left-side corner (bit 0 clear) that
        // is the right edge.
        float fixedX = (corner & 1) == 0 ? frame.right : frame.left;
        float fixedY = (corner & 2) == 0 ? frame.bottom : frame.top;
        // The dragged point is clamped to the image's on-screen rectangle.
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // Each side is at least one pixel, so the ratio step never divides by zero.
        float width = Math.max(Math.abs(x - fixedX), 1);
        float height = Math.max(Math.abs(y - fixedY), 1);
        if (aspect > 0) {
            // Keeps the ratio by shrinking whichever side is too long. With aspect 1, a 300x200
            // drag becomes 200x200.
            if (width / height > aspect) width = height * aspect;
            else height = width / aspect;
        }
        // The new frame extends from the fixed corner toward the dragged corner's side.
        float left = (corner & 1) == 0 ? fixedX - width : fixedX;
        float top = (corner & 2) == 0 ? fixedY - height : fixedY;
        frame.set(left, top, left + width, top + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch inside the frame moves it. Outside the frame, nothing moves unless the
                // corner test below matches.
                dragging = frame.contains(x, y) ? MOVE : -1;
                for (int corner = 0; corner < 4; corner++) {
                    float cornerX = (corner & 1) == 0 ? frame.left : frame.right;
                    float cornerY = (corner & 2) == 0 ? frame.top : frame.bottom;
                    // Corners are tested after the inside test, so a corner hit wins. When the
                    // slop areas overlap on a small frame, the highest-index corner that matches
                    // wins.
                    if (Math.abs(x - cornerX) < touchSlop && Math.abs(y - cornerY) < touchSlop) dragging = corner;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // The step is clamped so the frame stops at the image edge. With 10 px between
                    // the frame and the image's left edge, a 30 px drag to the left moves it 10.
                    frame.offset(Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX)),
                            Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY)));
                } else if (dragging >= 0) {
                    resize(dragging, x, y);
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the drag.
                dragging = -1;
        }
        // Updated on every event, so each MOVE gets its step from the previous point, starting at
        // the DOWN point.
        lastX = x;
        lastY = y;
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    /** The part of the bitmap under the frame. */
    public Bitmap getCroppedImage() {
        // Call only after setImage, because bitmap is read below without a null check.
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels. With scale 0.5 and a top offset
        // of 250, a frame top of 300 becomes (300 - 250) / 0.5 = 100.
        matrix.invert(inverse);
        RectF crop = new RectF(frame);
        inverse.mapRect(crop);
        // Rounding can push an edge just past the bitmap. So the start is clamped at 0, and the
        // size is clamped to what remains but kept at least 1, since createBitmap needs an area
        // inside the bitmap.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four rectangles shade everything outside the frame: full-width bands above and below,
        // then the parts left and right of the frame within its rows, so no area is darkened
        // twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}
