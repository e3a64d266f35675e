/*
 * Base activity for screens with a title bar and no bottom bar. onCreate sets the shared frame
 * layout and asks the subclass for its content view, then adds that view to the frame container.
 * Finally it lets the subclass set up the title bar's left icon, title text and right icon.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseNoBottomActivity extends JsonWork {
	private TextView mTitleName;
	private ImageView mImageLeft;
	private ImageView mImageRight;
	private ViewGroup mViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ActivityName", getClass().getSimpleName());
        setContentView(R.layout.base_nobottom_layout);
        mViewGroup = (ViewGroup) findViewById(R.id.basenobottom_framelayout);
        mTitleName = (TextView) findViewById(R.id.base_title_name);
        mImageLeft = (ImageView) findViewById(R.id.base_title_left);
        mImageRight = (ImageView) findViewById(R.id.base_title_right);
        // The frame is passed as parent for layout params only. A returned view that already has a
        // parent makes addView throw IllegalStateException, and returning null leaves the frame
        // empty.
        View child_view = inflateContentView(getLayoutInflater(), mViewGroup, savedInstanceState);
        if (child_view != null) {
            mViewGroup.addView(child_view);
        }
        // Runs after the content is added, so the subclass can refer to views in both parts while
        // setting up the title bar.
        initTitleBar(mImageLeft, mTitleName, mImageRight);
    }

	protected abstract View inflateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);
	protected abstract void  initTitleBar(ImageView left,
								TextView center,
								ImageView right);

	/**
	 * Both getters return views found in onCreate and are null before it runs.
	 */
	protected TextView getMiddleTextView() {
		return mTitleName;
	}

	protected ViewGroup getViewGroup() {
		return mViewGroup;
	}

}
