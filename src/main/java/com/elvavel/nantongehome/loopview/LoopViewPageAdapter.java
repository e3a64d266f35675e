package com.elvavel.nantongehome.loopview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.R;
import com.elvavel.nantongehome.httputil.OneRoadPicBean;
import com.elvavel.nantongehome.httputil.UrlList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告适配器
 */
public class LoopViewPageAdapter extends PagerAdapter {

    private List<OneRoadPicBean> mAdList = new ArrayList<OneRoadPicBean>();
    private Context mContext;
    private ArrayList<View> mAdView = new ArrayList<View>();

    private DisplayImageOptions mOptions;
    private View.OnClickListener onClickListener;

    private int realCount;
    private int Type = 1;


    public LoopViewPageAdapter(Context context,
                               View.OnClickListener onClickListener) {
        if (mOptions == null) {
            // Images are cached in memory and on disc. RGB_565 uses 2 bytes per pixel instead of
            // 4.
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(false)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).considerExifParams(true).build();
        }
        mContext = context;
        this.onClickListener = onClickListener;
    }

    public void setData(List<OneRoadPicBean> adList) {
        // Dropping the cached views makes the next instantiateItem calls inflate new ones for the
        // new list.
        mAdView.clear();
        mAdList = adList;
    }

    public List<OneRoadPicBean> getData() {
        return mAdList;
    }

    @Override
    public int getCount() {
        // Any list with more than one entry reports Integer.MAX_VALUE pages so the pager can keep
        // scrolling forward. Each virtual position maps back to an ad with position %
        // getRealCount(). A single ad gives exactly one page, so there is no scrolling.
        return getRealCount() != 1 ? Integer.MAX_VALUE : 1;
    }

    public int getRealCount() {
        // An empty list counts as one page so the placeholder image still shows. This never
        // returns 0, so the modulo operations never divide by zero.
        return mAdList.size() == 0 ? 1 : mAdList.size();
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，使notifyDataSetChanged()时所有页面都重新加载
        realCount = getRealCount();
        if (realCount > 0) {
            realCount--;
            return PagerAdapter.POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    // 这个方法用来实例化页卡（轮播广告条）
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        String imageUrl = "";
        final ImageView iv;
        int viewSize;
        // At most three ImageViews are ever created. Later positions reuse them by position %
        // viewSize; for example, position 7 with 5 ads reuses view 1.
        if (getRealCount() > 1) {
            viewSize = 3;
        } else {
            viewSize = getRealCount();
        }
        if (mAdView.size() < viewSize) {
            iv = (ImageView) LayoutInflater.from(mContext).inflate(
                    R.layout.loop_view_item, null);
            iv.setOnClickListener(onClickListener);
            mAdView.add(iv);
            // The view is added to the container only when it is first created.
            viewGroup.addView(iv);
        } else {
            iv = (ImageView) mAdView.get(position % viewSize);
        }

        if (mAdList.size() == 0) {
            imageUrl = "drawable://2130837648";
        } else {
            imageUrl = UrlList.getFileServerURL() + mAdList.get(position % getRealCount()).getFilepath();
            BaseApplication.LOGV("Gao", "imageUrl======" + imageUrl);
            String style = mAdList.get(position % getRealCount()).getFlmc();
            // getFlmc() must not be null. An unrecognised category falls back to Type 1, the
            // field's initial value.
            Type = 1;
            if (style.equals("教育培训")) {
                Type = 1;
            } else if (style.equals("预警防范")) {
                Type = 2;
            } else if (style.equals("宣传公告")) {
                Type = 3;
            } else if (style.equals("赴外指南")) {
                Type = 4;
            }
            // The tag carries the ad's fid and type as a query string, e.g. "?fid=12&type=2".
            iv.setTag("?fid=" + mAdList.get(position % getRealCount()).getFid() + "&type=" + Type);
        }
        // A reused view may still hold the previous ad's bitmap, and resetViewBeforeLoading(false)
        // means the loader will not clear it, so it is cleared here.
        iv.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(imageUrl, iv, mOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!mAdView.contains(object)) {
            container.removeView((View) object);
        }
    }

}
