/*
 * Robolectric tests for the screen that books a check, run against AppServer. Each test opens
 * CheckTimeSetActivity as the launcher entry and waits for the hospital list to fill in the first
 * hospital. It then picks a time, a kind and sometimes a hospital through dialogs, and submits.
 * The tests cover the local check for a missing time, the detour through LoginActivity when nobody
 * is logged in (with its result passed back by hand), and switching hospitals in the choice
 * dialog. Each submit is checked by reading server.bookings, which the server's handler fills
 * after the request arrives, so waitFor polls for it.
 */
package cn.oblemex.fzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import cn.oblemex.AppTestBase;
import cn.oblemex.Utils.SharedPreferenceUtils;
import cn.oblemex.changkangbao.LoginActivity;
import cn.oblemex.changkangbao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

public class CheckTimeSetActivityTest extends AppTestBase {

    private CheckTimeSetActivity openFromLauncher() {
        // The first launcher entry must be this activity, so the app opens straight onto booking.
        assertEquals(CheckTimeSetActivity.class.getName(), launchers().get(0).activityInfo.name);
        final CheckTimeSetActivity activity = open(CheckTimeSetActivity.class, launcherIntent());
        final EditText hospital = activity.findViewById(R.id.edit_check_time_hospital);
        // The field fills once the hospital list arrives. The server keeps hospitals in insertion
        // order, so id 1, 市第一人民医院, comes first.
        waitFor(() -> hospital.getText().length() > 0);
        assertEquals("市第一人民医院", hospital.getText().toString());
        return activity;
    }

    /** Picks the time the date picker opens at, then regular or painless. */
    private String pickTimeAndKind(CheckTimeSetActivity activity, int kind) {
        activity.findViewById(R.id.linerTimeContainer).performClick();
        // Accepting the picker unchanged keeps the time it opened at, so the tests never set a
        // time of their own.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        activity.findViewById(kind).performClick();
        return ((EditText) activity.findViewById(R.id.edit_check_time)).getText().toString();
    }

    @Test
    public void bookACheck() {
        logIn("1", "张三");
        CheckTimeSetActivity activity = openFromLauncher();
        activity.findViewById(R.id.btn_submit_check_time).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Without a time, submitting only shows a toast and starts no screen.
        assertEquals("请选择检查时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String time = pickTimeAndKind(activity, R.id.linear_check_time_rule);
        // The text must match the yyyy-MM-dd HH:mm:ss pattern the server parses colonTime with,
        // ending in zero seconds.
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        activity.findViewById(R.id.btn_submit_check_time).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CheckFlowListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppServer.Booking booking = server.bookings.get("1");
        assertEquals("00", booking.type);
        assertEquals("1", booking.hospitalId);
        // LocalDateTime.toString leaves out seconds that are zero and prints yyyy-MM-ddTHH:mm.
        // Appending :00 makes it match the picker text once its space is turned into T.
        assertEquals(time.replace(' ', 'T'), booking.time.toString() + ":00");
    }

    @Test
    public void logInOnTheWay() {
        final CheckTimeSetActivity activity = openFromLauncher();
        pickTimeAndKind(activity, R.id.linear_check_time_analgesia);
        activity.findViewById(R.id.btn_submit_check_time).performClick();
        // With nobody logged in, submitting opens LoginActivity for a result instead of sending
        // the booking.
        Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        final LoginActivity login = open(LoginActivity.class, loginIntent);
        EditText phone = login.findViewById(R.id.edit_phone);
        EditText password = login.findViewById(R.id.edit_password);
        login.findViewById(R.id.btn_login).performClick();
        // The empty-field refusal happens on the device and synchronously, so it is the first
        // toast. The wrong password goes to the server, and the server's refusal becomes the
        // second toast.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals("1", pref.getString(SharedPreferenceUtils.LOGIN_ID));
        assertEquals("张三", pref.getString(SharedPreferenceUtils.LOGIN_USERNAME));
        // The server builds the token from the user id and a clock reading, so the test only
        // checks that it is not empty.
        assertFalse(pref.getString(SharedPreferenceUtils.LOGIN_TOKEN).isEmpty());

        // Passing code 2 back to the time screen makes it send the booking it held, now as user 1.
        // Painless was picked, so the stored type is 01.
        shadowOf(activity).receiveResult(loginIntent, 2, null);
        waitFor(() -> server.bookings.containsKey("1"));
        assertEquals("01", server.bookings.get("1").type);
    }

    /** Taps the second hospital in the dialog, then 确定 or 取消. */
    private void tapSecondHospital(CheckTimeSetActivity activity, int button) {
        // The previous dialog is kept so the wait below can tell when the hospital dialog, shown
        // once the list loads, has replaced it.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.linearHospitalContainer).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both server hospitals are listed, and item 1 is id 2, 市中心医院.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void chooseTheHospital() {
        logIn("2", "李四");
        CheckTimeSetActivity activity = openFromLauncher();
        EditText hospital = activity.findViewById(R.id.edit_check_time_hospital);
        pickTimeAndKind(activity, R.id.linear_check_time_rule);
        // Cancel leaves the first hospital selected, so the first booking goes to hospital id 1.
        tapSecondHospital(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("市第一人民医院", hospital.getText().toString());
        activity.findViewById(R.id.btn_submit_check_time).performClick();
        waitFor(() -> server.bookings.containsKey("2"));
        assertEquals("1", server.bookings.get("2").hospitalId);

        tapSecondHospital(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("市中心医院", hospital.getText().toString());
        activity.findViewById(R.id.btn_submit_check_time).performClick();
        // The second submit must move user 2's booking to hospital 2. Waiting on the value covers
        // the request still being in flight.
        waitFor(() -> "2".equals(server.bookings.get("2").hospitalId));
    }
}
