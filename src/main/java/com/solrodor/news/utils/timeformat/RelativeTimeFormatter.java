package com.solrodor.news.utils.timeformat;

import android.content.Context;
import android.content.res.Resources;

import com.jaltevio.corkbeo.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Turns an elapsed time into text such as "5 minutes" or "2 hours". Past and future dates format
 * the same way because the difference is taken as an absolute value.
 */
public class RelativeTimeFormatter {

    private final String justNow;
    private final String minutesMany;
    private final String minutesOne;
    private final String hoursMany;
    private final String hoursOne;
    private final String daysMany;
    private final String daysOne;

    public RelativeTimeFormatter(Context context) {
        Resources resources = context.getResources();

        justNow = resources.getString(R.string.just_now);
        minutesOne = resources.getString(R.string.minutes_one);
        minutesMany = resources.getString(R.string.minutes_many);
        hoursOne = resources.getString(R.string.hours_one);
        hoursMany = resources.getString(R.string.hours_many);
        daysOne = resources.getString(R.string.days_one);
        daysMany = resources.getString(R.string.days_many);
    }

    /**
     * Return the time elapsed from date1 to date2, expressed in the given unit.
     *
     * @param date1 First date
     * @param date2 Second date
     * @param unit  Unit of the result
     * @return Time elapsed from date1 to date2
     */
    private static long elapsedTime(Date date1, Date date2, TimeUnit unit) {
        long diff = date2.getTime() - date1.getTime();

        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Return the number of minutes between two Date objects, ignoring seconds.
     *
     * @param date1 First date
     * @param date2 Second date
     * @return Number of minutes between date1 and date2
     */
    private static int minutesBetween(Date date1, Date date2) {
        // TimeUnit.convert truncates, so 119 seconds counts as 1 minute and 59 seconds as 0.
        return (int) Math.abs(elapsedTime(date1, date2, TimeUnit.MINUTES));
    }

    /**
     * A value of 0 returns valueZero on its own, with no number in front of it.
     */
    private static String pluralize(int value, String valueZero, String valueOne, String valueMany) {
        switch (value) {
            case 0:
                return valueZero;
            case 1:
                return value + " " + valueOne;
            default:
                return value + " " + valueMany;
        }
    }

    private String formatHours(int time) {
        // Zero never reaches this method, because format() only calls it once minutes are 60 or
        // more, which is at least 1 hour.
        return pluralize(time, hoursOne, hoursOne, hoursMany);
    }

    private String formatMinutes(int time) {
        return pluralize(time, justNow, minutesOne, minutesMany);
    }

    private static int minutesToHours(int minutes) {
        // Integer division rounds down, so 150 minutes gives 2 hours.
        return minutes / 60;
    }

    public String format(Date date) {
        // Zero minutes yields the "just now" text.
        int minutesBetween = minutesBetween(date, new Date());
        if (minutesBetween <= 59)
            return formatMinutes(minutesBetween);

        int hours = minutesToHours(minutesBetween);
        if (hours <= 23)
            return formatHours(hours);

        if (hours < 25)
            return formatHours(hours);

        return pluralize(hours / 24, daysOne, daysOne, daysMany);
    }
}
