/*
 * Static date helpers that parse a string with a pattern and reduce a parsed date to whole-day
 * seconds.
 */
package com.prirerix.axjt.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class commonTools {

    public static Date toDate(String strdate, String strFormat) {
        SimpleDateFormat sim = new SimpleDateFormat(strFormat);
        Date date = null;
        try {
            date = sim.parse(strdate);
        } catch (ParseException e) {
        }
        // Null when the string does not match the pattern.
        return date;
    }

    public static long getDateTicket(String strdate, String strFormat) {
        long ticket = toDate(strdate, strFormat).getTime();
        ticket = ticket / 1000;// 变成秒
        // The hour count is shifted by 8 before it is floored to days; for example, 100000 s is 27
        // h, plus 8 is 35, divided by 24 is day 1, so 86400 is returned.
        ticket = (ticket / 3600 + 8) / 24;// 去除不满一天的秒
        ticket = ticket * 24 * 3600;// 变回秒
        return ticket;
    }

}
