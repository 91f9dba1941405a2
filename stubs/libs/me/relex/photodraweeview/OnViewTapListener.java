// Stand-in for me.relex.photodraweeview.OnViewTapListener, which is not served. Written from the
// app's only caller, utils/PhotoViewer.
package me.relex.photodraweeview;

import android.view.View;

/** Told about every single tap on the view. */
public interface OnViewTapListener {

    /**
     * @param view the PhotoDraweeView
     * @param x    where the tap landed, in the view's pixels
     * @param y    where the tap landed, in the view's pixels
     */
    void onViewTap(View view, float x, float y);
}
