/*
 * Robolectric tests for the check-plan screen, run against the in-process AppServer. Each test
 * sets up server state or a login, opens CheckFlowListActivity, waits for its asynchronous load,
 * then checks the views it fills. book() has to run before openPlan(), because the screen loads
 * the logged-in user's booking when it opens. changeTheBooking also follows the round trip to
 * CheckTimeSetActivity and hands that screen's result back to the plan, which should make the plan
 * reload.
 */
package cn.oblemex.fzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblemex.AppTestBase;
import cn.oblemex.changkangbao.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

public class CheckFlowListActivityTest extends AppTestBase {

    /** A regular check at hospital 2, two days ahead: the first of its three reminders has passed. */
    private LocalDateTime book() {
        AppServer.Booking booking = new AppServer.Booking();
        booking.colonId = "7";
        booking.hospitalId = "2";
        booking.type = "00";
        // GMT+08:00 is the zone AppServer compares reminder times against, so two days ahead here
        // is also two days ahead there. The 3-day reminder is then already past, and the 1-day and
        // 4-hour reminders are still to come.
        booking.time = LocalDateTime.now(ZoneId.of("GMT+08:00")).plusDays(2).withNano(0);
        // Bookings are keyed by user id, which is why logIn below uses id "1".
        server.bookings.put("1", booking);
        logIn("1", "张三");
        return booking.time;
    }

    private CheckFlowListActivity openPlan() {
        CheckFlowListActivity activity = open(CheckFlowListActivity.class, new Intent());
        final TextView time = activity.findViewById(R.id.txt_check_time);
        // The time text stays empty until the server's answer reaches the main looper, so a
        // non-empty text means loading has finished.
        waitFor(() -> time.getText().length() > 0);
        return activity;
    }

    @Test
    public void seeThePlan() {
        LocalDateTime time = book();
        CheckFlowListActivity activity = openPlan();
        // The server sends colonTime already in this pattern, so the screen only adds the label in
        // front.
        assertEquals("检查时间: " + time.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")),
                ((TextView) activity.findViewById(R.id.txt_check_time)).getText().toString());
        assertEquals("检查项目: 市中心医院 普通肠镜", ((TextView) activity.findViewById(R.id.txt_check_hospital)).getText().toString());
        ListView list = activity.findViewById(R.id.recycle_check_flow_list);
        // A regular check (type 00) gets three reminders: 3 days, 1 day and 4 hours before the
        // check.
        assertEquals(3, list.getAdapter().getCount());
        // Only the first reminder is past, so the server marks it remindStatus 1, and the adapter
        // is expected to draw that row with the selected bubble.
        int[] bubbles = {R.mipmap.bubble_select, R.mipmap.bubble_normal, R.mipmap.bubble_normal};
        for (int i = 0; i < 3; i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), ((TextView) item.findViewById(R.id.txt_number_check_flow_list)).getText().toString());
            assertEquals(bubbles[i], shadowOf(item.getBackground()).getCreatedFromResId());
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("检查前3天开始低渣饮食", ((TextView) first.findViewById(R.id.txt_content_check_flow_list)).getText().toString());
        // Reminder times use a minute pattern, so the seconds of the booking time do not appear.
        assertEquals(time.minusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                ((TextView) first.findViewById(R.id.txt_time_check_flow_list)).getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBookingShowsTheNetworkError() {
        // User 2 has no booking, so the server answers 404 with its own message. The screen is
        // expected to show its generic network-error toast instead of that message.
        logIn("2", "李四");
        open(CheckFlowListActivity.class, new Intent());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络请求出错，请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeTheBooking() {
        book();
        final CheckFlowListActivity plan = openPlan();
        plan.findViewById(R.id.linera_update_check_list).performClick();
        Intent change = shadowOf(plan).getNextStartedActivityForResult().intent;
        assertEquals("1", change.getStringExtra("type"));

        final CheckTimeSetActivity activity = open(CheckTimeSetActivity.class, change);
        settle();
        TextView time = activity.findViewById(R.id.edit_check_time);
        // The time screen shows the same time without the label, so the label is added back before
        // comparing.
        assertEquals(((TextView) plan.findViewById(R.id.txt_check_time)).getText().toString(), "检查时间: " + time.getText());
        assertEquals("市中心医院", ((TextView) activity.findViewById(R.id.edit_check_time_hospital)).getText().toString());
        // Choosing painless switches the type to 01, while the hospital stays id 2.
        activity.findViewById(R.id.linear_check_time_analgesia).performClick();
        activity.findViewById(R.id.btn_submit_check_time).performClick();
        waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("2", server.bookings.get("1").hospitalId);

        // This passes the same intent and code 2 to the plan screen, which should then fetch the
        // booking again.
        shadowOf(plan).receiveResult(change, 2, null);
        final TextView shown = plan.findViewById(R.id.txt_check_hospital);
        waitFor(() -> shown.getText().toString().equals("检查项目: 市中心医院 无痛肠镜"));
        // The painless type adds the 6-hour fasting reminder, which makes four reminders.
        assertEquals(4, ((ListView) plan.findViewById(R.id.recycle_check_flow_list)).getAdapter().getCount());
    }
}
