/*
 * Gives every screen a shared frame: base_layout with a title bar, a content area and four bottom
 * buttons. onCreate finds these views, then calls the subclass's inflateContentView and adds its
 * result to the content area, then calls initTitleBar with the three title views. Subclasses must
 * therefore call super.onCreate before using findViewById on their own content. The getters expose
 * the shared views to them.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * 基类(带底部bar)
 *
 */
public abstract class BaseActivity extends FragmentActivity {

    private ViewGroup mViewGroup;
    private TextView mTitleName;
    private ImageView mImageLeft;
    private ImageView mImageRight;

    private LinearLayout mHomehomeButton;
    private LinearLayout mHomeThingsButton;
    private LinearLayout mHomeInformationButton;
    private LinearLayout mHomePersonalButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);

        Log.d("ActivityName", getClass().getSimpleName());

        mViewGroup = (ViewGroup) findViewById(R.id.base_framelayout);
        mTitleName = (TextView) findViewById(R.id.base_title_name);
        mImageLeft = (ImageView) findViewById(R.id.base_title_left);
        mImageRight = (ImageView) findViewById(R.id.base_title_right);

        mHomehomeButton = (LinearLayout)findViewById(R.id.home_home_button);
        mHomeThingsButton = (LinearLayout)findViewById(R.id.home_things_button);
        mHomeInformationButton = (LinearLayout)findViewById(R.id.home_information_button);
        mHomePersonalButton = (LinearLayout)findViewById(R.id.home_personal_button);

        View view = inflateContentView(getLayoutInflater(), mViewGroup, savedInstanceState);
        // A subclass may return null, which leaves the content area empty.
        if (view != null) {
            mViewGroup.addView(view);
        }

        // Runs after the content view is attached, so a subclass's title setup can already reach
        // its own content views.
        initTitleBar(mImageLeft, mTitleName, mImageRight);

    }

    protected abstract View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView);

    protected TextView getMiddleTextView() {
        return mTitleName;
    }

    protected ImageView getLeftImageView() {
        return mImageLeft;
    }

    protected ViewGroup getViewGroup() {
        return mViewGroup;
    }

    protected LinearLayout getHomeButton() {
        return mHomehomeButton;
    }

    protected LinearLayout getThingsButton() {
        return mHomeThingsButton;
    }

    protected LinearLayout getInformationButton() {
        return mHomeInformationButton;
    }

    protected LinearLayout getPersonalButton() {
        return mHomePersonalButton;
    }
}
