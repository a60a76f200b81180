/*
 * Stand-in for the forked PhotoView package uk.co.senab.photoviewg, which no registry serves:
 * hands everything on to PhotoView 1.2.4's zoomable image view (uk.co.senab.photoview).
 */
package uk.co.senab.photoviewg;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
