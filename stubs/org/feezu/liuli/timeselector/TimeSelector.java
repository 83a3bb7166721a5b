// Stand-in for the feezu TimeSelector: a dialog to pick a time between a start and an end
// ("yyyy-MM-dd HH:mm"), here with the platform date and time pickers; the picked time goes to the
// ResultHandler in that format.
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A platform date picker and a 24-hour time picker stand in for the library's range-limited
 * wheels, so the picked time is clamped into the start-to-end range only when the button is
 * tapped.
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD,
        YMDHM
    }

    public enum SCROLLTYPE {
        HOUR,
        MINUTE
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;
    private String title = "";
    private String nextBtTip = "确定";
    private boolean loop = true;
    private MODE mode = MODE.YMDHM;
    private boolean timeLocked;
    private Dialog dialog;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("time not in " + FORMAT + ": " + text);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNextBtTip(String tip) {
        this.nextBtTip = tip;
    }

    /**
     * The flag is stored but never read in this stub, while the library makes its wheels wrap
     * around with it.
     */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** Fixes the given units; the hour and minute then stay those of the start time. */
    public void disScrollUnit(SCROLLTYPE... types) {
        // Any type given locks both the hour and the minute in this stub, while the library stops
        // scrolling only for the units passed.
        timeLocked = types.length > 0;
    }

    public void show() {
        if (start.after(end)) {
            return;
        }
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Picks a time ("yyyy-MM-dd HH:mm"): closes the selector and hands the time on. */
    private void select(String time) {
        dismiss();
        handler.handle(time);
    }

    private Dialog buildDialog() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        content.addView(titleView);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(start.getTime());
        datePicker.setMaxDate(end.getTime());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setEnabled(!timeLocked);
        timePicker.setVisibility(mode == MODE.YMD ? View.GONE : View.VISIBLE);
        content.addView(timePicker);
        Button next = new Button(context);
        next.setText(nextBtTip);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.setTime(start);
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (mode != MODE.YMD && !timeLocked) {
                    picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                Date time = picked.getTime();
                if (time.before(start)) {
                    time = start;
                } else if (time.after(end)) {
                    time = end;
                }
                select(new SimpleDateFormat(FORMAT, Locale.CHINA).format(time));
            }
        });
        content.addView(next);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        Dialog d = new Dialog(context);
        d.setContentView(scroll);
        return d;
    }
}
