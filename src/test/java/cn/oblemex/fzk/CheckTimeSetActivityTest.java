package cn.oblemex.fzk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import cn.oblemex.AppTestBase;
import cn.oblemex.changkangbao.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CheckTimeSetActivityTest extends AppTestBase {

    @Test
    public void launcherOpensItWithTheHospitalFromTheServer() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(CheckTimeSetActivity.class.getName(), launchers.get(0).activityInfo.name);
        CheckTimeSetActivity activity = open(CheckTimeSetActivity.class, main);
        final EditText hospital = activity.findViewById(R.id.edit_check_time_hospital);
        waitFor(() -> hospital.getText().length() > 0);
        assertEquals("市第一人民医院", hospital.getText().toString());
    }
}
