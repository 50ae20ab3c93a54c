/*
 * Feedback screen test: an empty submit is refused on the device, a filled one reaches AppServer
 * and is stored under user 1, and a submit after the server stops shows a failure toast.
 */
package cn.oblemex.fzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.oblemex.AppTestBase;
import cn.oblemex.changkangbao.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingFeedbackActivityTest extends AppTestBase {

    @Test
    public void sendFeedback() {
        logIn("1", "张三");
        SettingFeedbackActivity activity = open(SettingFeedbackActivity.class, new Intent());
        assertEquals("意见反馈", activity.getTitle().toString());
        activity.findViewById(R.id.btnSubmit).performClick();
        // The empty check shows its toast synchronously. The server also drops empty comments, so
        // nothing is stored either way.
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.feedback.isEmpty());

        ((EditText) activity.findViewById(R.id.txtContent)).setText("预约很方便 & 提醒及时");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("预约很方便 & 提醒及时"), server.feedback.get("1"));

        server.stop();
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }
}
