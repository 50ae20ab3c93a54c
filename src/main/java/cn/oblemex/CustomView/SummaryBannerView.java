/*
 * Shows a looping image carousel: a ViewPager fills this RelativeLayout, and a row of indicator
 * dots sits centered along the bottom. Each init method builds one ImageView per image and a
 * matching dot, then installs an adapter with an effectively endless page count. It starts the
 * pager on a page that is a multiple of the image count. startBanner arms a Handler that advances
 * one page every 3000 ms and re-posts itself, while onPageSelected records the page and lights the
 * dot at page modulo the image count. Touching the pager pauses the loop until release, and
 * endBanner stops it.
 */
package cn.oblemex.CustomView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oblemex.Utils.GlideUtils;
import cn.oblemex.changkangbao.R;

import java.util.ArrayList;
import java.util.List;

// 功能摘要轮播控件
public class SummaryBannerView extends RelativeLayout implements View.OnTouchListener, ViewPager.OnPageChangeListener {
    private ViewPager targetVp;
    /**
     * Page views in image order; the adapter reads this same list.
     */
    private ArrayList<View> bannerList;
    /**
     * Dots in the same order as bannerList, so dot i belongs to image i.
     */
    private ArrayList<View> indicationList;
    
    /**
     * Holds the raw pager position, not an image index; the Handler adds one to it to step
     * forward.
     */
    private int selectedBanner;     // 被选中的轮播图

    private Context context;

    /**
     * The only message code the Handler acts on.
     */
    private static final int BANNER_CHANGE = 0;

    public SummaryBannerView(Context context) {
        this(context, null);
    }

    public SummaryBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        initBannerViews(context, attrs, defStyleAttr);
    }

    // 初始化自定义期望视图
    private void initBannerViews(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        
        this.targetVp = new ViewPager(context);
        this.targetVp.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only pauses or resumes the auto-scroll; onTouch never consumes the event.
        this.targetVp.setOnTouchListener(this);

        // Fires for swipes and auto steps alike, keeping selectedBanner and the dots in step.
        this.targetVp.setOnPageChangeListener(this);
        this.addView(this.targetVp);
    }
    
    /**
     * Each BANNER_CHANGE message moves one page ahead and posts the next 3000 ms later, so the
     * loop runs until endBanner or a touch-down removes pending messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage (Message msg) {
            if (msg.what == BANNER_CHANGE) {
                // The position never wraps; with 3 images, a step from 3000 to 3001 shows image
                // 3001 % 3 = 1.
                targetVp.setCurrentItem(selectedBanner + 1);
                mHandler.sendEmptyMessageDelayed(BANNER_CHANGE, 3000);
            }
        }
    };

    boolean isNetImg = false;
    boolean isBannerStarted = false;    // a release resumes the loop only while it is started
    
    // 初始化显示图片从本地资源
    public void initShowImageForLocal(Activity activity, int[] bannerImages) {
        // 根据轮播图数量创建指示点
        LinearLayout indicationContainer = new LinearLayout(activity);
        RelativeLayout.LayoutParams indicationParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raw pixels, since layout params are not converted from dp here.
        indicationParams.bottomMargin = 15;
        indicationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Added after the pager, so it draws above it and the dots stay visible over the images.
        this.addView(indicationContainer, indicationParams);

        this.bannerList = new ArrayList<>();
        this.indicationList = new ArrayList<>();
        for(int i=0; i<bannerImages.length; i++) {
            ImageView bannerImg = new ImageView(activity);

            // 填充整个父容器
            bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // Set as a background, so the drawable is stretched to the view bounds.
            bannerImg.setBackgroundResource(bannerImages[i]);
            bannerList.add(bannerImg);

            ImageView img = new ImageView(activity);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives an 8 px left gap before each dot.
            imgParams.setMargins(8, 0, 0, 0);
            img.setLayoutParams(imgParams);

            if(i == 0)    // 默认第一张处于选中状态
                img.setBackgroundResource(R.mipmap.home_top_ic_point_on);
            else
                img.setBackgroundResource(R.mipmap.home_top_ic_point_of);
            indicationList.add(img);
            indicationContainer.addView(img);
        }

        // Needs at least one image, because the adapter maps positions with a modulo by the list
        // size.
        HomeBannerAdapter adapter = new HomeBannerAdapter(bannerList, activity);
        this.targetVp.setAdapter(adapter);
        // With 3 images this is page 3000; 3000 % 3 = 0, so the first image matches the first lit
        // dot and about 3000 pages of backward swiping remain.
        this.targetVp.setCurrentItem(bannerList.size() * 1000);   // 设置一个比较的大数值，且必须为bannerList的倍数
        // Stored here so the Handler steps from the right page even before any page-selected
        // callback.
        this.selectedBanner = bannerList.size() * 1000;
    }


    /**
     * 初始化显示轮播图，从网络访问
     * @param activity
     * @param imgUrls
     */
    public void initShowImageForNet (Activity activity, List<String> imgUrls) {
        isNetImg = true;

        // 根据轮播图数量创建指示点
        LinearLayout indicationContainer = new LinearLayout(activity);
        LayoutParams indicationParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicationParams.bottomMargin = 15;
        indicationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(indicationContainer, indicationParams);

        this.bannerList = new ArrayList<>();
        this.indicationList = new ArrayList<>();

        for (int i=0; i<imgUrls.size(); i++) {
            ImageView bannerImg = new ImageView(activity);

            // 填充整个父容器
            bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);

            // Uses the context field set in the constructor, not the activity parameter.
            GlideUtils.loadImageView(context, imgUrls.get(i), bannerImg);

            bannerList.add(bannerImg);

            ImageView img = new ImageView(activity);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParams.setMargins(8, 0, 0, 0);
            img.setLayoutParams(imgParams);

            if(i == 0)    // 默认第一张处于选中状态
                img.setBackgroundResource(R.drawable.home_top_ic_point_on);
            else
                img.setBackgroundResource(R.drawable.home_top_ic_point_of);
            indicationList.add(img);
            indicationContainer.addView(img);
        }

        HomeBannerAdapter adapter = new HomeBannerAdapter(bannerList, activity);
        this.targetVp.setAdapter(adapter);
        // Same multiple-of-count start as the local variant, so image 0 and dot 0 line up.
        this.targetVp.setCurrentItem(bannerList.size() * 1000);   // 设置一个比较的大数值，且必须为bannerList的倍数
        this.selectedBanner = bannerList.size() * 1000;
    }
    
    // Banner适配器
    public class HomeBannerAdapter extends PagerAdapter{
        /**
         * The outer bannerList itself, not a copy made here.
         */
        private List<View> views;
        private Context context;
        public HomeBannerAdapter (List<View> views,Context context) {
            this.context = context;
            this.views = views;
        }
        @Override
        public int getCount() {
            // Effectively unbounded; the real page is the position modulo the image count.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject (View view, Object object) {
            // Works because instantiateItem returns the page View itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem (View container, int position) {
            // Maps the endless position onto an image, e.g. position 3001 with 3 images gives
            // index 1.
            position = position % views.size();
            ((ViewPager)container).addView(views.get(position));
            return views.get(position);
        }
        /**
         * Removes the View so the same object can be added again when its index comes round.
         */
        @Override
        public void destroyItem (View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }
    }

    public void startBanner () {
        isBannerStarted = true;
        // The first step comes 3000 ms after starting, not at once.
        mHandler.sendEmptyMessageDelayed(BANNER_CHANGE, 3000);
    }

    public void endBanner () {
        isBannerStarted = false;
        // A null token clears every pending message and callback on this Handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** 轮播点点亮 ,按照点的序号进行点亮, index从0开始*/
    private void bannerPointLight (int index) {
        // Lights the dot matching index and turns the others off.
        for (int i=0; i<indicationList.size(); i++) {
            if (index == i) {
                indicationList.get(i).setBackgroundResource(R.mipmap.home_top_ic_point_on);
            } else {
                indicationList.get(i).setBackgroundResource(R.mipmap.home_top_ic_point_of);
            }
        }
    }


    // Banner滚动监听器
    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected (int page) {
        // Keeps the raw position so the next auto step continues from wherever a swipe left the
        // pager.
        this.selectedBanner = page;
        // 切换指示点的状态
        bannerPointLight(page % indicationList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only down, up and cancel are handled; move events leave the loop as it is.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                if (isBannerStarted)
                    mHandler.sendEmptyMessageDelayed(BANNER_CHANGE, 3000);
                break;
            case MotionEvent.ACTION_DOWN:
                // Drops the pending step while a finger is down, whether or not the loop was
                // started.
                mHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
                // Re-arms with a full 3000 ms delay after release.
                if (isBannerStarted)
                    mHandler.sendEmptyMessageDelayed(BANNER_CHANGE, 3000);
                break;
        }

        // Returning false lets the ViewPager still handle the touch for swiping.
        return false;
    }

}
