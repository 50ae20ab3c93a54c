/*
 * Robolectric tests for the settings screen: a header naming the logged-in user, and a three-row
 * list with feedback, version and log out. openSettings logs user 1 in and puts the token both in
 * preferences and in SharedPreferenceUtils.token, so logOut can check that confirming clears every
 * copy. Rows are tapped through the ListView's own item click. The version row is checked against
 * AppServer's newest version, including the failure after the server stops.
 */
package cn.oblemex.fzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblemex.AppTestBase;
import cn.oblemex.Utils.SharedPreferenceUtils;
import cn.oblemex.changkangbao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetUpActivityTest extends AppTestBase {

    private SetUpActivity openSettings() {
        logIn("1", "张三");
        pref.putString(SharedPreferenceUtils.LOGIN_TOKEN, "t");
        SharedPreferenceUtils.token = "t";
        return open(SetUpActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list as a person would. */
    private static View tapRow(SetUpActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // getView builds a fresh row for the position, and performItemClick hands that row to the
        // list's click listener as a tap would. The row is returned so its text can be checked.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        idle();
        return row;
    }

    @Test
    public void settings() {
        SetUpActivity activity = openSettings();
        assertEquals("当前用户张三", text(activity.getWindow().getDecorView(), R.id.txt_name_setup));
        assertEquals("您已登录,快来设置自己的检查时间吧", text(activity.getWindow().getDecorView(), R.id.txt_realName_setup));
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("退出登录", text(list.getAdapter().getView(2, null, list), R.id.txtTitle));
        View version = list.getAdapter().getView(1, null, list);
        assertEquals("版本号", text(version, R.id.txtTitle));
        // V1.0 is the installed version that the update check compares against.
        assertEquals("V1.0", text(version, R.id.txtVersion));

        View feedback = tapRow(activity, 0);
        assertEquals("意见和建议", text(feedback, R.id.txtTitle));
        assertEquals(SettingFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOut() {
        SetUpActivity activity = openSettings();
        tapRow(activity, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog uses the app's own layout, so its views are found by id. Cancelling
        // must dismiss it and keep the login.
        assertEquals("确定退出当前用户", text(dialog.getWindow().getDecorView(), R.id.message));
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", pref.getString(SharedPreferenceUtils.LOGIN_ID));

        tapRow(activity, 2);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", text(dialog.getWindow().getDecorView(), R.id.dialog_button_ok));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("", pref.getString(SharedPreferenceUtils.LOGIN_ID));
        assertEquals("", pref.getString(SharedPreferenceUtils.LOGIN_TOKEN));
        assertEquals("", SharedPreferenceUtils.token);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lookForAnUpdate() {
        final SetUpActivity activity = openSettings();
        // The server's newest version, 1.1, differs from V1.0, so the app opens the download
        // address with ACTION_VIEW.
        tapRow(activity, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.downloadUrl, download.getDataString());

        // With the same version on both sides, the app only shows a toast.
        server.newestVersion = "1.0";
        tapRow(activity, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Stopping the server makes the next request fail to connect. Its toast is the second one,
        // after the up-to-date toast.
        server.stop();
        tapRow(activity, 1);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络请求出错，请稍候重试", ShadowToast.getTextOfLatestToast());
    }
}
