/*
 * Tests three reusable views on a bare Activity: SelectDialog's buttons and listener calls,
 * SummaryBannerView's timed carousel, touch pause and network loading, and GuideUtil's tap-through
 * overlay. Listener calls are recorded as strings in a list and compared in order. The main looper
 * is advanced by fixed durations so the carousel's timing is deterministic. The banner's network
 * images go to the server that AppTestBase starts before each test.
 */
package cn.oblemex.CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.oblemex.AppTestBase;
import cn.oblemex.CustomView.selectdialog.BaseNoticeWindow;
import cn.oblemex.CustomView.selectdialog.SelectDialog;
import cn.oblemex.Utils.GuideUtil;
import cn.oblemex.changkangbao.R;

import com.bumptech.glide.request.Request;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Runs against the server stand-in, which the banner's network images reach through the proxy setting. */
public class ReusableViewsTest extends AppTestBase {
    /**
     * Built anew for each test, because JUnit creates a fresh instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback appends one string, so the list's order shows the order of the calls.
     */
    private final List<String> calls = new ArrayList<>();

    private SelectDialog showSelectDialog(boolean withListener) {
        // Two items plus the dialog's own cancel button give the three buttons the test expects.
        SelectDialog dialog = new SelectDialog.Builder(activity).setTitleText("选择")
                .setDataList(Arrays.asList("拍照", "相册")).build();
        if (withListener) {
            dialog.setOnNoticeListener(new BaseNoticeWindow.OnNoticeListener() {
                public void onSureListener(View v) {
                    calls.add("sure " + v.getTag());
                }

                public void onDiscardListener(View v) {
                    calls.add("discard");
                }

                public void onDismissListener(View v, int type) {
                    calls.add("dismiss " + type);
                }
            });
        }
        // Shows the dialog anchored to the decor view; the assertion guarantees the buttons are
        // live before they are clicked.
        dialog.show(activity.getWindow().getDecorView());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void selectFromAList() {
        SelectDialog dialog = showSelectDialog(true);
        List<Button> buttons = views(dialog.getContentView(), Button.class);
        // Item buttons come first in view order and the cancel button comes last.
        assertEquals(3, buttons.size());
        assertEquals("取消", buttons.get(2).getText().toString());
        // Clicking the second item reports its tag 1 as "sure 1", then "dismiss 2", and closes the
        // dialog.
        buttons.get(1).performClick();
        assertFalse(dialog.isShowing());

        dialog = showSelectDialog(true);
        views(dialog.getContentView(), Button.class).get(2).performClick();
        dialog = showSelectDialog(true);
        // Tapping the content outside the buttons dismisses with type 1, while both button paths
        // report type 2.
        dialog.getContentView().performClick();
        assertEquals(Arrays.asList("sure 1", "dismiss 2", "discard", "dismiss 2", "dismiss 1"), calls);

        // Without a listener, a click still closes the dialog and leaves the five recorded calls
        // unchanged.
        dialog = showSelectDialog(false);
        views(dialog.getContentView(), Button.class).get(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, calls.size());

        // An empty title with one item yields two buttons, so the button count follows the data
        // list.
        dialog = new SelectDialog.Builder(activity).setTitleText("").setDataList(Arrays.asList("拍照")).build();
        assertEquals(2, views(dialog.getContentView(), Button.class).size());
    }

    /**
     * Returns the index of the dot whose background comes from the "on" drawable, or -1 if none
     * does; the inner assertion fails if a second dot is lit.
     */
    private static int lit(SummaryBannerView banner) {
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.home_top_ic_point_on) {
                assertEquals(-1, lit);
                lit = i;
            }
        }
        return lit;
    }

    private static void touch(SummaryBannerView banner, int action) {
        // Calls onTouch directly on the first child with an event at (10, 10), bypassing touch
        // dispatch.
        banner.onTouch(banner.getChildAt(0), MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void bannerCarousel() {
        SummaryBannerView banner = new SummaryBannerView(activity);
        activity.setContentView(banner);
        banner.initShowImageForLocal(activity, new int[]{R.mipmap.page_guid1, R.mipmap.page_guid2, R.mipmap.ic_launcher});
        // The second child holds one dot per image.
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        assertEquals(0, lit(banner));
        banner.startBanner();
        // Three seconds of looper time move the banner on by one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, lit(banner));

        // While the finger is down, six seconds pass without a page change.
        touch(banner, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, lit(banner));
        // After release the timer resumes: page 2 after three seconds, then it wraps back to 0.
        touch(banner, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, lit(banner));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, lit(banner));

        // After endBanner, six seconds leave the page where it was.
        banner.endBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, lit(banner));

        SummaryBannerView net = new SummaryBannerView(activity);
        // Images are given before the view is attached; one second later each of the three
        // ImageViews holds a pending Glide Request as its tag.
        net.initShowImageForNet(activity, Arrays.asList("http://203.0.113.10:8080/a.png", "http://203.0.113.10:8080/b.png", "http://203.0.113.10:8080/c.png"));
        activity.setContentView(net);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int loading = 0;
        for (ImageView image : views(net, ImageView.class)) {
            loading += image.getTag() instanceof Request ? 1 : 0;
        }
        assertEquals(3, loading);
    }

    @Test
    public void guideOverlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // idle lets the overlay attach to the content view as a new last child.
        GuideUtil.getInstance().initGuide(activity, R.mipmap.page_guid1, 0);
        idle();
        ImageView overlay = (ImageView) content.getChildAt(before);
        // The first tap leaves page_guid1 in place, the second shows page_guid2, and the third
        // removes the overlay, restoring the child count.
        overlay.performClick();
        assertEquals(R.mipmap.page_guid1, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        overlay.performClick();
        assertEquals(R.mipmap.page_guid2, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        overlay.performClick();
        assertEquals(before, content.getChildCount());
    }
}
