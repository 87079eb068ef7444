/*
 * Parses and formats dates with one SimpleDateFormat, built from a string-resource pattern and the
 * device's default locale. parseDate catches ParseException and returns the current time instead.
 * isParseable runs the same parse and reports whether it succeeded, which separates bad input from
 * a real current timestamp.
 */
package com.solrodor.news.utils.timeformat;

import android.content.Context;

import app.sso.core.DateFormatter;

import com.jaltevio.corkbeo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateParser implements DateFormatter {

    private RelativeTimeFormatter relativeFormatter;
    private SimpleDateFormat dateFormat;

    public DateParser(Context context, RelativeTimeFormatter relativeFormatter) {
        this.relativeFormatter = relativeFormatter;
        String format = context.getString(R.string.trinity_mirror_format_pattern);
        dateFormat = new SimpleDateFormat(format, Locale.getDefault());
    }

    private Date parseDate2(String dateString) throws ParseException {
        Date date;
        // DateFormat.parse(String) reads from the start of the text, so a valid date followed by
        // extra characters can still be accepted.
        date = this.dateFormat.parse(dateString);
        return date;
    }

    @Override
    public Date parseDate(String dateString) {
        try {
            return parseDate2(dateString);
        } catch (ParseException e) {
            return Calendar.getInstance().getTime();
        }
    }

    @Override
    public boolean isParseable(String dateString) {
        if (dateString == null) {
            return false;
        }
        boolean valid = true;
        try {
            parseDate2(dateString);
        } catch (ParseException e) {
            valid = false;
        }
        return valid;
    }

    @Override
    public String formatDate(Date date) {
        return this.dateFormat.format(date);
    }
}
