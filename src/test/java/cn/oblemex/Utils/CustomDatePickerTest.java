/*
 * Drives CustomDatePicker through its dialog with bounds 2026-12-17 10:05 to 2026-12-27 10:05. It
 * checks the wheel values and wrapping after show, and toggles the hour and minute visibility and
 * the wrapping. It then confirms three day choices and compares the strings handed back, in order.
 */
package cn.oblemex.Utils;

import static cn.oblemex.AppTestBase.idle;
import static cn.oblemex.AppTestBase.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerTest {

    @Test
    public void pickADateAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> handed = new ArrayList<>();
        CustomDatePicker picker = new CustomDatePicker(activity, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                handed.add(time);
            }
        }, "2026-12-17 10:05", "2026-12-27 10:05");
        picker.showSpecificTime(false);
        picker.setIsLoop(false);
        // The month wheel shows 12 for December because show adds one to the Calendar month.
        picker.show("2026-12-20 08:30");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = views(dialog.getWindow().getDecorView(), NumberPicker.class);
        int[] shown = {2026, 12, 20, 8, 30};
        for (int i = 0; i < 5; i++) {
            assertEquals(shown[i], wheels.get(i).getValue());
            assertFalse(wheels.get(i).getWrapSelectorWheel());
        }
        // showSpecificTime(false) hides the hour wheel.
        assertEquals(View.GONE, wheels.get(3).getVisibility());
        picker.showSpecificTime(true);
        picker.setIsLoop(true);
        assertEquals(View.VISIBLE, wheels.get(4).getVisibility());
        assertTrue(wheels.get(4).getWrapSelectorWheel());

        // Day 21 gives 2026-12-21 08:30, inside the bounds, so it passes unchanged.
        wheels.get(2).setValue(21);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the dialog's queued click handling before the next choice is set.
        idle();
        // Day 31 gives 2026-12-31 08:30, after the end bound, so the end time comes back.
        wheels.get(2).setValue(31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Day 1 gives 2026-12-01 08:30, before the start bound, so the start time comes back.
        wheels.get(2).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("2026-12-21 08:30", "2026-12-27 10:05", "2026-12-17 10:05"), handed);
    }
}
