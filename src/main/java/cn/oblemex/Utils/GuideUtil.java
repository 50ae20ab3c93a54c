/*
 * Lays a full-screen guide image over an activity's content view and moves through a sequence of
 * images on each tap. One shared instance comes from getInstance(). initGuide builds the ImageView
 * and posts message 1, and the main-looper handler then adds the image to the content view. The
 * click listener keeps its place in field i across taps and removes the overlay once the sequence
 * has run out.
 */
package cn.oblemex.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.oblemex.changkangbao.R;

public class GuideUtil {

    private Context context;
    private static GuideUtil instance;
    private boolean isFirst = true;
    private ViewGroup content;
    private ImageView imgView;

    /**
     * Instance field shared by every guide shown through the singleton; it goes back to 0 only
     * when an overlay is removed.
     */
    private int i = 0;
    //操作说明
    int[] img = {R.mipmap.page_guid1,R.mipmap.page_guid2};
    //详情操作说明
    int[] detailImageArray = {R.mipmap.page_guid1,R.mipmap.page_guid2
           };

    private GuideUtil() {

    }

    /**
     * The lock makes sure only one instance is created when several threads call this at the same
     * time.
     */
    public static GuideUtil getInstance() {
        synchronized (GuideUtil.class) {
            if (instance == null) {
                instance = new GuideUtil();
            }
        }
        return instance;
    }


    public void initGuide(Activity context, int imageRes, final int flag) {
        // When isFirst is false, the method returns before touching any state.
        if (!isFirst)
            return;
        this.context = context;

        // android.R.id.content is the activity's content frame, which is where the overlay gets
        // attached.
        content = (ViewGroup) context.findViewById(android.R.id.content);

        imgView = new ImageView(context);
        imgView.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(imageRes);

        // The add is deferred to the main-looper handler, so the overlay appears only after
        // initGuide returns, even when it is called on the main thread.
        handler.sendEmptyMessage(1);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int [] images = new int[0];
                if(flag==0){
                    images = img;
                }else if(flag==1){
                    images  = detailImageArray;
                }

                // With flag 0 and two images, tap 1 shows img[0] and sets i to 1, tap 2 shows
                // img[1] and sets i to 2, and tap 3 removes the overlay; any flag other than 0 or
                // 1 gives an empty array, so the first tap removes it.
                if (i < images.length) {
                    imgView.setImageResource(images[i]);
                }

                if (i < images.length) {
                    ++i;
                } else if (i == images.length) {
                    i = 0;
                    content.removeView(imgView);
                }
            }
        });

    }

    /**
     * Bound to the main looper when the singleton is created, so handleMessage always runs on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                param.type = WindowManager.LayoutParams.TYPE_PHONE;
                param.format = PixelFormat.RGBA_8888;
                param.gravity = Gravity.BOTTOM | Gravity.LEFT;

                param.width = ScreenUtils.getScreenWidth(context);
                param.height = ScreenUtils.getScreenHeight(context);

                content.addView(imgView, param);
            }
        }
    };


}
