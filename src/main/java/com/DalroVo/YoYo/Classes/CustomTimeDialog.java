/*
 * Builds a dialog with one radio group of consecutive days and one of hours, and turns the checked
 * pair back into text or into one integer code. The constructor gives each radio button an id
 * equal to its position plus one, and getDate, getTime and getOption subtract that one to index
 * days and availableTimes. Dates and hours are shown in Persian or Gregorian form, by the locale
 * read once at construction. Callers attach listeners through the button getters, then call
 * showDialog.
 */
package com.DalroVo.YoYo.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lets the customer pick a delivery day, from the first calendar's day to the second's, and one
 * of the available times, each an hour of the day. The caller wires the two buttons, as with
 * CustomDialog.
 */
public class CustomTimeDialog {
    private final Dialog dialog;
    private final boolean persian;
    private final int[] availableTimes;
    private final List<Calendar> days = new ArrayList<>();
    private final RadioGroup dayGroup;
    private final RadioGroup timeGroup;
    private final Button btnPositive;
    private final Button btnNegative;

    public CustomTimeDialog(Activity activity, int[] availableTimes, Calendar minCalendar, Calendar maxCalendar,
                            String title, String positiveButtonText, String negativeButtonText) {
        this.availableTimes = availableTimes;
        // Read once, so a locale change while the dialog exists alters neither its texts nor later
        // getDate and getTime results.
        persian = PreferenceClass.getLocale(activity).equals("fa");
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_time_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_bodyTitle)).setText(title);
        btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(positiveButtonText);
        btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(negativeButtonText);

        dayGroup = dialog.findViewById(R.id.timeDays);
        // Cloned so that stepping the day forward leaves the caller's minCalendar untouched.
        Calendar day = (Calendar) minCalendar.clone();
        // The isEmpty test always yields at least one day, even when minCalendar is after
        // maxCalendar. after() compares instants, time of day included: a min on the 1st at 10:00
        // and a max on the 3rd at 09:00 give only the 1st and the 2nd.
        while (days.isEmpty() || !day.after(maxCalendar)) {
            // Each stored day is its own copy; storing day itself would leave every entry equal to
            // the last step.
            days.add((Calendar) day.clone());
            addChoice(activity, dayGroup, days.size(), formatDate(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        timeGroup = dialog.findViewById(R.id.timeSlots);
        for (int i = 0; i < availableTimes.length; i++) {
            addChoice(activity, timeGroup, i + 1, formatTime(availableTimes[i]));
        }
        // Id 1 is the first day, which always exists, so a day is always checked.
        dayGroup.check(1);
        if (availableTimes.length > 0) {
            timeGroup.check(1);
        } else {
            // Nothing to choose: the customer can only cancel.
            dialog.findViewById(R.id.noTimeSlot).setVisibility(View.VISIBLE);
            btnPositive.setEnabled(false);
        }
    }

    /**
     * A choice's id is its index plus one.
     */
    private static void addChoice(Activity activity, RadioGroup group, int id, String text) {
        RadioButton button = new RadioButton(activity);
        button.setId(id);
        button.setText(text);
        group.addView(button);
    }

    private String formatDate(Calendar calendar) {
        return persian ? Utils.showFullPersianDate(calendar) : Utils.showFullMiladiDate(calendar);
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII before formatNumber sees them; hour 9 gives "09:00".
     */
    private String formatTime(int hour) {
        String time = String.format(Locale.ENGLISH, "%02d:00", hour);
        return persian ? Utils.formatNumber(time) : time;
    }

    public Button getBtnPositive() {
        return btnPositive;
    }

    public Button getBtnNegative() {
        return btnNegative;
    }

    public String getDate() {
        return formatDate(days.get(dayGroup.getCheckedRadioButtonId() - 1));
    }

    public String getTime() {
        return formatTime(availableTimes[timeGroup.getCheckedRadioButtonId() - 1]);
    }

    /**
     * The chosen slot as the payment page reads it: (day index + 1) * 100 + hour, so 110 is today
     * at 10 and 213 tomorrow at 13. Never 0 or -1, which stand for quick delivery and no choice.
     */
    public int getOption() {
        // The day id already equals the day index plus one, so it is multiplied as it stands; only
        // the time id needs the minus one to index availableTimes.
        return dayGroup.getCheckedRadioButtonId() * 100 + availableTimes[timeGroup.getCheckedRadioButtonId() - 1];
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
