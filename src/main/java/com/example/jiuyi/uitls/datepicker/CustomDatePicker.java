/*
 * Builds a new AlertDialog from dialog_date_picker on each show(). The dialog has a DatePicker
 * held between the begin and end times, and a 24-hour TimePicker shown only in precise mode.
 * Settings made through the setters apply at the next show(). The positive button rebuilds the
 * time from the pickers and passes it to the callback, while the negative button and cancelling
 * call nothing.
 */
package com.example.jiuyi.uitls.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.example.jiuyi.R;

import java.util.Calendar;

/**
 * A dialog to pick a date (and, with setCanShowPreciseTime(true), a time) between two times; the
 * chosen time goes to the callback in milliseconds.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context mContext;
    private final Callback mCallback;
    private final long mBeginTime, mEndTime;
    /**
     * Both are true by default: the dialog can be cancelled and the time picker shows.
     */
    private boolean mCancelable = true, mCanShowPreciseTime = true;
    // The platform pickers have no setting for these; they are kept as the callers give them.
    private boolean mScrollLoop = true, mCanShowAnim = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mContext = context;
        mCallback = callback;
        mBeginTime = beginTimestamp;
        mEndTime = endTimestamp;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /** Shows the dialog on the given date, or on the latest allowed time when it is no date in range. */
    public void show(String dateStr) {
        // The text is parsed with the pattern of the current mode, so a date without a time fails
        // in precise mode. str2Long then gives 0, which lies before any positive begin time, and
        // the picker opens on mEndTime.
        long shown = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        if (shown < mBeginTime || shown > mEndTime) {
            shown = mEndTime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(shown);
        View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_picker, null);
        final DatePicker datePicker = content.findViewById(R.id.date_picker);
        final TimePicker timePicker = content.findViewById(R.id.time_picker);
        // The date picker keeps the chosen day between the two limits. Its month is 0-based like
        // Calendar's, so values pass between them unchanged.
        datePicker.setMinDate(mBeginTime);
        datePicker.setMaxDate(mEndTime);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        new AlertDialog.Builder(mContext)
                .setView(content)
                .setCancelable(mCancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        // clear() zeroes every field first, so seconds and milliseconds are 0.
                        // Without precise time the result is midnight of the chosen day in the
                        // default time zone.
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (mCanShowPreciseTime) {
                            chosen.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            chosen.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        mCallback.onTimeSelected(chosen.getTimeInMillis());
                    }
                })
                .show();
    }
}
