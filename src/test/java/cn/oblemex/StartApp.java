package cn.oblemex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (mvn -B -q test -Dtest=StartApp): with the server stand-in running, opens each
 * MAIN/LAUNCHER activity of the manifest as the launcher does and prints what each screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        for (ResolveInfo launcher : launchers()) {
            Intent intent = launcherIntent().setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            settle();
            System.out.println("== " + launcher.activityInfo.name + " [" + activity.getTitle() + "]");
            for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
                CharSequence shown = view.getText().length() > 0 || !(view instanceof EditText) ? view.getText() : "(" + view.getHint() + ")";
                if (shown.length() > 0) {
                    System.out.println("   " + shown);
                }
            }
        }
    }
}
