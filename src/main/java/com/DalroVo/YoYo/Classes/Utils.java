/*
 * Static helpers for Persian-localized display: they swap digits between ASCII and Persian forms,
 * map order status codes to localized strings, and parse or format timestamps. Calendar values are
 * turned into Gregorian or Persian date strings, with the Persian ones built from
 * turnToPersianDate and turnToPersianweekday and then passed through formatNumber. A connectivity
 * check and an instance method that switches the app's locale complete the set. Only
 * setApplicationLanguage reads the context given to the constructor.
 */
package com.DalroVo.YoYo.Classes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DalroVo.YoYo.CalendarUtils.CivilDate;
import com.DalroVo.YoYo.CalendarUtils.DateConverter;
import com.DalroVo.YoYo.CalendarUtils.PersianDate;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils
{
    /**
     * Used only by setApplicationLanguage; it must be non-null before that method is called.
     */
    Context context;
    /**
     * Indexed by digit value, so persianDigits[7] is the Persian seven used by formatNumber.
     */
    protected static final char[] persianDigits =
            {'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
    protected static final char[] englishDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Index 0 belongs to the weekday that turnToPersianweekday numbers 1 (Calendar.SATURDAY);
     * showFullPersianDate subtracts one to get the index.
     */
    protected static final String[] persianWeekdayNames = {
            "شنبه", "یکشنبه",
            "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"
    };

    public Utils(Context context)
    {
        this.context = context;
    }

    /**
     * Character.isDigit and Integer.parseInt both accept any Unicode decimal digit, so a Persian
     * four parses to 4 and becomes '4'. ASCII digits map to themselves, other characters pass
     * through unchanged, and a null argument throws.
     */
    public static String convertNumberToEnglish(String number)
    {
        StringBuilder builder = new StringBuilder();
        char[] chars = number.toCharArray();
        for (char ch : chars)
        {
            if (Character.isDigit(ch))
            {
                ch = Utils.englishDigits[Integer.parseInt("" + ch)];
            }
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Matching is exact and case-sensitive; any unlisted code yields an empty string, and a null
     * code throws from the string switch.
     */
    public static String convertTransactStatusString(Context context,String inputString)
    {
        switch (inputString)
        {
            case"CANCELED":
                return context.getResources().getString(R.string.Canceled);
            case"PACKAGED":
                return context.getResources().getString(R.string.Packaged);
            case"IN_DELIVERY":
                return context.getResources().getString(R.string.InDelivery);
            case"FAILED":
                return context.getResources().getString(R.string.Failed);
            case"COMPLETED":
                return context.getResources().getString(R.string.Completed);
            case"IN_PROGRESS":
                return context.getResources().getString(R.string.InProgress);
            case"NEW":
                return context.getResources().getString(R.string.New);
            case"PAID":
                return context.getResources().getString(R.string.Paid);
            case"SCANNED":
                return context.getResources().getString(R.string.Scanned);
            case"DRIVER_ACCEPTED":
                return context.getResources().getString(R.string.driver_accepted);
            default:
                return "";
        }

    }


    /**
     * Inverse of convertNumberToEnglish: "12.5" becomes the Persian one, two, '.', Persian five,
     * because only digits are replaced.
     */
    public static String formatNumber(String number)
    {
        StringBuilder builder = new StringBuilder();
        char[] chars = number.toCharArray();
        for (char ch : chars)
        {
            if (Character.isDigit(ch))
            {
                ch = persianDigits[Integer.parseInt("" + ch)];
            }
            builder.append(ch);
        }
        return builder.toString();
    }


    /**
     * Double.toString always includes a fractional part, so 3 becomes Persian "3.0". Large values
     * use an exponent such as "1.0E7", and the letter E stays Latin.
     */
    public static String formatNumberDouble(double number)
    {
        return formatNumber(Double.toString(number));
    }
    public static String formatNumberInteger(int number)
    {
        return formatNumber(Integer.toString(number));
    }

    /**
     * Input must carry milliseconds and a numeric zone after the 'T' separator. On a parse failure
     * the trace is printed and null is returned, so callers must check for null.
     */
    public static Calendar getCalendarFromTimeStamp(String date)
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date d = null;
        try
        {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            d = sdf.parse(date);
            calendar.setTime(d);
            return calendar;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Writes UTC with Locale.ENGLISH, so digits stay ASCII. The output has no 'T', milliseconds or
     * zone, so getCalendarFromTimeStamp cannot parse it back.
     */
    public static String getTimeStampStringFromCalendar(Calendar c)
    {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        s.setTimeZone(TimeZone.getTimeZone("UTC"));
        return s.format(new Date(c.getTimeInMillis()));
    }

    /**
     * No active network gives null, which counts as disconnected; a network still connecting
     * counts as connected.
     */
    public static boolean isConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    public static String showFullMiladiDate(Calendar c)
    {
        // Calendar.MONTH is zero-based
        return c.get(Calendar.YEAR)+"/"+String.format("%02d",c.get(Calendar.MONTH) + 1)+"/"+String.format("%02d",+c.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Output is the weekday name, a space, then year/month/day in Persian digits, with month and
     * day zero-padded to two digits before conversion.
     */
    public static String showFullPersianDate(Calendar c)
    {
        PersianDate persianDate = turnToPersianDate(c);
        int dayOfWeek = turnToPersianweekday(c.get(Calendar.DAY_OF_WEEK));
        String date= formatNumber(String.valueOf(persianDate.getYear())) + "/" + formatNumber(String.format("%02d",+persianDate.getMonth())) +
                "/" + formatNumber(String.format("%02d",+persianDate.getDayOfMonth()));
        return persianWeekdayNames[dayOfWeek-1]+" "+date;

    }
    /**
     * Date comes first and time second, in 24-hour form; digits are left as String.format produces
     * them.
     */
    public static String showMiladiDateAndTime(Calendar c)
    {
        int hoursOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String time = String.format("%02d",+hoursOfDay)+":"+String.format("%02d",+minute);
        // Calendar.MONTH is zero-based
        String date= c.get(Calendar.YEAR)+"/"+ String.format("%02d",c.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",+c.get(Calendar.DAY_OF_MONTH));
        return date+" "+time;
    }
    /**
     * Unlike the Gregorian version, time comes before the date, and every part is converted to
     * Persian digits.
     */
    public static String showPersianDateAndTime(Calendar c)
    {
        PersianDate persianDate = turnToPersianDate(c);
        int hoursOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String time = formatNumber(String.format("%02d", +hoursOfDay)) + ":" + formatNumber(String.format("%02d", +minute));
        String date = formatNumber(String.valueOf(persianDate.getYear())) + "/" + formatNumber(String.format("%02d", +persianDate.getMonth())) + "/" + formatNumber(String.format("%02d", +persianDate.getDayOfMonth()));
        return time + " " + date;
    }
    /**
     * Returns only year/month/day despite its name, and skips formatNumber. It uses no instance
     * state.
     */
    public String showPersianDateAndTime(PersianDate persianDate)
    {
        return persianDate.getYear() + "/" + String.format("%02d", +persianDate.getMonth()) + "/" + String.format("%02d", +persianDate.getDayOfMonth());
    }

    public static PersianDate turnToPersianDate(Calendar c)
    {
        CivilDate civilDate = new CivilDate(c);
        return DateConverter.civilToPersian(civilDate);
    }

    /**
     * Shifts Calendar's Sunday-first numbering to a Saturday-first week: Sunday 1 becomes 2,
     * Friday 6 becomes 7, and Saturday 7 wraps to 1.
     */
    public static int turnToPersianweekday(int dayOfWeek)
    {
        if (dayOfWeek!=Calendar.SATURDAY)
            return dayOfWeek+1;
        else return 1;
    }


    /**
     * "fa" becomes fa_IR and "en" becomes en_US; any other code gets a language-only locale. A
     * null code throws at equals.
     */
    public void setApplicationLanguage(String language)
    {
        Resources activityRes = context.getResources();
        Configuration activityConf = activityRes.getConfiguration();
        Locale newLocale;
        if (language.equals("fa"))
        {
            newLocale = new Locale(language, "IR");
        }
        else
            {
                newLocale = new Locale(language);
                if(language.equals("en")){
                    newLocale = new Locale(language,"US");
                }
            }

        activityConf.setLocale(newLocale);
        activityRes.updateConfiguration(activityConf, activityRes.getDisplayMetrics());

        // Apply the same locale to the application context's resources
        Resources applicationRes = context.getApplicationContext().getResources();
        Configuration applicationConf = applicationRes.getConfiguration();
        applicationConf.setLocale(newLocale);
        applicationRes.updateConfiguration(applicationConf, applicationRes.getDisplayMetrics());
        // Runs after both configurations are updated and passes the bare language code, not the
        // full locale.
        PreferenceClass.setLocale(context, language);

    }

}
