/*
 * Parses a start and an end time, then builds five NumberPicker wheels inside an AlertDialog. On
 * the positive button it turns the wheel values into a Calendar, clamps it to start..end, formats
 * it and hands it to the handler. The constructor throws IllegalArgumentException when a bound
 * does not parse. show sets the wheels from a time string, falling back to start, and then opens
 * the dialog.
 */
package cn.oblemex.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog of wheels for year, month, day, hour and minute. Its confirm button hands the chosen
 * time, kept within start..end, to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Order of the wheels: show maps these fields onto the pickers by index, and chosen assumes
     * indexes 0..4 are year, month, day, hour and minute.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final AlertDialog dialog;

    public CustomDatePicker(Context context, final ResultHandler handler, String startTime, String endTime) {
        try {
            start.setTime(format.parse(startTime));
            end.setTime(format.parse(endTime));
        } catch (Exception e) {
            throw new IllegalArgumentException("times are yyyy-MM-dd HH:mm", e);
        }
        // Only the year range comes from the bounds, and day always allows 31, so an impossible
        // day or a time outside start..end is corrected in chosen rather than by the wheels.
        int[][] ranges = {{start.get(Calendar.YEAR), end.get(Calendar.YEAR)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(ranges[i][0]);
            pickers[i].setMaxValue(ranges[i][1]);
            wheels.addView(pickers[i]);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.handle(format.format(chosen().getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private Calendar chosen() {
        Calendar time = Calendar.getInstance();
        time.clear();
        // Day is first set to 1 so that getActualMaximum below measures the chosen month; the
        // month wheel runs 1..12 while Calendar months start at 0.
        time.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1, pickers[3].getValue(), pickers[4].getValue());
        // Example: February 2026 with the day wheel at 31 gives min(31, 28) = 28.
        time.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Returns the start field itself. With bounds 2026-12-17 10:05..2026-12-27 10:05, day 1 in
        // December 2026 falls before start and yields 2026-12-17 10:05.
        if (time.before(start)) {
            return start;
        }
        return time.after(end) ? end : time;
    }

    public void showSpecificTime(boolean show) {
        pickers[3].setVisibility(show ? View.VISIBLE : View.GONE);
        pickers[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void show(String time) {
        Calendar shown = Calendar.getInstance();
        try {
            shown.setTime(format.parse(time));
        } catch (Exception e) {
            // A time that does not parse, or null, shows the start bound instead.
            shown = start;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            // Adds 1 for MONTH because Calendar months start at 0 while the month wheel starts at
            // 1.
            pickers[i].setValue(shown.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        dialog.show();
    }
}
