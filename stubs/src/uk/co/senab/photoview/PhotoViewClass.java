// Stand-in for the PhotoView library's (renamed) PhotoViewClass: a plain ImageView, without pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoViewClass extends ImageView {
	public PhotoViewClass(Context context) {
		super(context);
	}

	public PhotoViewClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
