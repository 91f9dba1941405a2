// Stand-in for me.relex.photodraweeview.OnPhotoTapListener, which is not served. Written from the
// app's only caller, utils/PhotoViewer.
package me.relex.photodraweeview;

import android.view.View;

/** Told about a single tap that lands on the displayed image. */
public interface OnPhotoTapListener {

    /**
     * @param view the PhotoDraweeView
     * @param x    where the tap landed, as a fraction (0 to 1) of the displayed image's width
     * @param y    where the tap landed, as a fraction (0 to 1) of the displayed image's height
     */
    void onPhotoTap(View view, float x, float y);
}
