/*
 * Mutable holder for one instant, kept at once as a "yyyy-MM-dd HH:mm:ss" text, epoch
 * milliseconds, epoch seconds, and decimal strings of both. setTimeMillis and parseTime write all
 * of these together, and every preset builds a Calendar in GMT+8 and then funnels through
 * setTimeMillis. The getters and label methods then read the stored instant. refreshNow is the
 * exception: it updates the numbers but leaves the formatted text as it was.
 */
package com.beltador.carcarnet.common;

import android.util.Log;

import com.beltador.carcarnet.thirdparty.logger.IOExceptionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {

    /**
     * The five fields describe one instant and must change together. After refreshNow,
     * formattedTime can lag behind the other four.
     */
    String formattedTime = null;
    String millisText = null;
    long timeMillis = 0;
    String secondsText = null;
    long seconds = 0;

    public String getSecondsText() {
        return secondsText;
    }

    /**
     * Formats the instant in GMT+8 regardless of the device zone, then derives seconds by
     * truncating division. 1500 ms gives 1 and -1500 ms gives -1. It returns true for any input.
     */
    public boolean setTimeMillis(long timeMillis) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        formattedTime = dateFormat.format(calendar.getTime());
        this.timeMillis = timeMillis;
        this.seconds = this.timeMillis / 1000;
        this.millisText = String.valueOf(this.timeMillis);
        this.secondsText = String.valueOf(this.seconds);
        return true;
    }

    /**
     * Returns false on null or on text the pattern cannot read, leaving every field unchanged. The
     * text is read as GMT+8.
     */
    public boolean parseTime(String text) {
        if (text == null)
            return false;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // DateFormat.parse(String) stops after the pattern and ignores trailing characters.
            // Because the formatter is lenient by default, out-of-range fields roll over rather
            // than fail.
            Date date = formatter.parse(text);
            // The caller's text is stored as given, not reformatted, so any trailing characters
            // the parse ignored stay in formattedTime.
            this.formattedTime = text;
            this.timeMillis = date.getTime();
            this.seconds = this.timeMillis / 1000;
            this.millisText = String.valueOf(this.timeMillis);
            this.secondsText = String.valueOf(this.seconds);
        } catch (ParseException e) {
            Log.e("", "MyTimeTool::SetDataByTime()" + e.getMessage());

            IOExceptionUtil.writeLog("", "MyTimeTool::SetDataByTime()" + e.getMessage());
            return false;

        }
        return true;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    /**
     * Multiplies by 1000 before delegating, so an input whose product exceeds the long range
     * overflows.
     */
    public boolean setTimeSeconds(long timeSeconds) {
        return setTimeMillis(timeSeconds * 1000);
    }


    /**
     * Computes the start of today in GMT+8 and compares the stored instant against it, then
     * against one and two days earlier. 86,400,000 and 172,800,000 both fit in an int, so the
     * offsets do not overflow. Instants within those three days keep the time part; older ones
     * fall back to the date label and drop it.
     */
    public String getDateLabel() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long startOfToday = c.getTimeInMillis();

        c.setTimeInMillis(this.timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(c.getTime());
        String time = (new SimpleDateFormat("")).format(c.getTime());
        String label = date;
        if (this.timeMillis > startOfToday)
            label = "";
        else if (this.timeMillis > startOfToday - 24 * 60 * 60 * 1000)
            label = "";
        else if (this.timeMillis > startOfToday - 2 * 24 * 60 * 60 * 1000)
            label = "";
        else time = "";
        return label + time;
    }

    /**
     * Joins three pieces formatted from the stored instant, the first being the four-digit year.
     */
    public String getYearLabel() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(this.timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy");


        String y = "" + format.format(c.getTime()) + "";
        String m = (new SimpleDateFormat("")).format(c.getTime());
        String d = (new SimpleDateFormat("")).format(c.getTime());
        return y + m + d;
    }

    /**
     * Sets hour, minute and second to zero but not the millisecond field. secondsText still lands
     * on the exact boundary, because the division truncates those leftover milliseconds.
     */
    public String setToStartOfToday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    public String setToEndOfToday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }


    /**
     * Calendar is lenient by default, so on the first day of a year DAY_OF_YEAR 0 rolls back to
     * the last day of the previous year.
     */
    public String setToStartOfYesterday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    public String setToEndOfYesterday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 1);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    /**
     * Same leniency as the yesterday presets: subtracting two days early in January lands in the
     * previous December.
     */
    public String setToStartOfDayBeforeYesterday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 2);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    public String setToEndOfDayBeforeYesterday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 2);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    /**
     * At 00:xx the hour becomes -1, which the lenient Calendar normalises to 23:xx on the previous
     * day.
     */
    public String setToOneHourAgo() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) - 1);
        this.timeMillis = c.getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    /**
     * The time zone given to Calendar does not change the epoch milliseconds; it only affects
     * field values that are not read here.
     */
    public String setToNow() {
        this.timeMillis = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
        setTimeMillis(this.timeMillis);
        return secondsText;
    }

    /**
     * Formats the current time at second precision and parses it back in the default zone, which
     * drops the milliseconds: 12.345 s past the minute becomes 12.000. It returns the millisecond
     * text, not the seconds text. On a parse failure it keeps and returns the previous value.
     */
    public String refreshNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        String fmStr = formatter.format(date);
        try {
            date = formatter.parse(fmStr);
            this.timeMillis = date.getTime();
            this.millisText = String.valueOf(this.timeMillis);
            this.seconds = this.timeMillis / 1000;
            this.secondsText = String.valueOf(this.seconds);
        } catch (ParseException e) {
            System.out.println("err");
        }


        return millisText;


    }
}
