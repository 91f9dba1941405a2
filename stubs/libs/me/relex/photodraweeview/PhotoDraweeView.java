// Stand-in for me.relex.photodraweeview.PhotoDraweeView (a zoomable Fresco drawee view), which is not
// served. Written from the app's only caller, utils/PhotoViewer (declared in activity_photo_viewer
// as @id/photo_drawee_view). It does not zoom: no caller asks for it.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView (so Fresco must be initialised) that shows one photo and reports single taps.
 * A tap is a click: a touch that ends without becoming a long press (a long-click listener that
 * returns true swallows it), or performClick() (which taps the middle of the view). Each tap calls
 * the OnViewTapListener with view pixels, then, if the tap lands on the displayed image, the
 * OnPhotoTapListener with fractions of the image's width and height.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private float lastTouchX = -1;
    private float lastTouchY = -1;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
    }

    /** Loads the photo at uri into the view, replacing the one shown. */
    public void setPhotoUri(Uri uri) {
        setImageURI(uri);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        float x = lastTouchX >= 0 ? lastTouchX : getWidth() / 2f;
        float y = lastTouchY >= 0 ? lastTouchY : getHeight() / 2f;
        lastTouchX = -1;
        lastTouchY = -1;
        dispatchTap(x, y);
        return super.performClick();
    }

    private void dispatchTap(float x, float y) {
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
        if (photoTapListener != null && hasHierarchy()) {
            RectF bounds = new RectF();
            getHierarchy().getActualImageBounds(bounds);
            if (bounds.width() > 0 && bounds.height() > 0 && bounds.contains(x, y)) {
                photoTapListener.onPhotoTap(this, (x - bounds.left) / bounds.width(),
                        (y - bounds.top) / bounds.height());
            }
        }
    }
}
