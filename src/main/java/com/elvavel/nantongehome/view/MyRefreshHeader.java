/*
 * A pull-to-refresh header that sits in an inflated container whose height starts at zero, so it
 * is hidden until the caller grows it with setVisiableHeight as the user pulls. While pulling,
 * onPullImpl redraws the icon turned in proportion to the pull fraction. setState then swaps the
 * hint text and starts or stops an endless spin of the same icon. The container height, the state
 * and the icon drawing are driven only from outside, so the caller must keep them in step.
 */
package com.elvavel.nantongehome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.R;

public class MyRefreshHeader extends LinearLayout {
    
    static final int ROTATION_ANIMATION_DURATION = 1200;
    
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    
    /** 显示图片的控件 */
    private ImageView mImageView;
    /** 显示提示文字的控件 **/
    private TextView mHintTextView;
    /** 图片改变动画 **/
    private Animation mRotateAnimation;
    
    /** 正在刷新的标志 */
    private int mState = STATE_NORMAL;
    
    private LinearLayout mContainer;
    
    private Paint mPaint;
    private Bitmap rotateBitmap; 

    public MyRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // Zero height keeps the header invisible until setVisiableHeight gives it room.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_refresh_header, null);
        addView(mContainer, lp);
        // Bottom gravity pins the container to the bottom edge of this layout.
        setGravity(Gravity.BOTTOM);
    
        // findViewById searches this view's children, so it only finds these views after the
        // inflated container has been added above.
        mImageView = (ImageView) findViewById(R.id.listview_header_icon);
        mHintTextView = (TextView) findViewById(R.id.listview_header_hint_textview);
            
        // Pivots at the icon's centre and turns 720 degrees per 1200 ms cycle, about 600 degrees a
        // second, restarting forever until clearAnimation.
        mRotateAnimation = new RotateAnimation(0.0F, 720F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        
        // Decoded once and reused as the source for every pull frame in onPullImpl.
        rotateBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.default_rotate);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }
    
    protected void onPullImpl(float scaleOfLayout) {
        // The pull fraction maps to a quarter turn, so 0.5 gives 45 degrees and 1.0 gives 90. Each
        // call draws into a new bitmap of the source's size and config, so rotated corners are
        // clipped to those bounds.
        float angle = scaleOfLayout * 90;
        Bitmap tempBitmap = Bitmap.createBitmap(rotateBitmap.getWidth()  ,
                rotateBitmap.getHeight(), rotateBitmap.getConfig());
        Canvas resCanvas = new Canvas (tempBitmap);
        Matrix matrix  = new  Matrix (); 
        matrix.setRotate (angle, tempBitmap.getWidth() /2.0f , tempBitmap.getHeight() /2.0f);
        resCanvas.drawBitmap(rotateBitmap, matrix, mPaint); 

        mImageView.setImageBitmap(tempBitmap);
    }
    
    /**
     * 设置状态
     */
    public void setState(int state) {
        // Repeating the current state returns early, so a running spin is not restarted and the
        // text is not reset.
        if (state == mState){
            return;
        } 
        
        switch (state) {
        case STATE_NORMAL:
            // Only this case stops the spin, so STATE_READY changes the text alone and leaves any
            // running rotation in place.
            mImageView.clearAnimation();
            mHintTextView.setText(R.string.listview_header_hint_normal);
            break;
        case STATE_READY:
            mHintTextView.setText(R.string.listview_header_hint_ready);
            break;
        case STATE_REFRESHING:
            mHintTextView.setText(R.string.listview_header_hint_loading);
            mImageView.startAnimation(mRotateAnimation);
            break;
        default:
        }

        // Values outside the three constants fall through the switch and are still stored.
        mState = state;
    }

    

    /**
     * 设置头部view显示高度
     */
    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, which hides the header.
        if (height < 0){
            height = 0;
        } 
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * 获取头部view的显示高度
     */
    public int getVisiableHeight() {
        // This is the laid-out height, so it can lag behind a value just passed to
        // setVisiableHeight until the next layout pass.
        return mContainer.getHeight();
    }

}
