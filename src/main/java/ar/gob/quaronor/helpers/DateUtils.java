/*
 * Date and duration helpers built on SimpleDateFormat with the default locale and time zone,
 * producing Spanish display text. formatRelative compares day strings from formatNow and
 * formatYesterday to choose between a clock time, "Ayer" or a date. formatTimeAgo buckets the age
 * of a parsed time and falls back to formatIsoDate for future times. formatDuration parses
 * clock-style text into the shared static calendar, so its calls share that Calendar's state.
 */
package ar.gob.quaronor.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    /**
     * Shared by every formatDuration call, which overwrites its time on each use.
     */
    public static Calendar calendar = Calendar.getInstance();

    public static SimpleDateFormat newDateFormat(String format) {
        return new SimpleDateFormat(format);
    }

    public static String formatNow(String format) {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        return newDateFormat(format).format(date);
    }

    public static long currentTimeSeconds() {
        return millisToSeconds(System.currentTimeMillis());
    }

    public static long millisToSeconds(long millis) {
        // Integer division truncates: 1999 ms gives 1 second.
        return millis / 1000;
    }

    public static String formatYesterday(String format) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so the first day of a month gives the last
        // day of the previous one.
        c.add(Calendar.DATE, -1);
        Date date = c.getTime();
        return newDateFormat(format).format(date);
    }

    /**
     * Rewrites the pattern yyyy-MM-dd'T'HH:mm:ss as "dd/MM/yyyy a las HH:mm hs. ", keeping the
     * trailing space. Text in any other form comes back as given.
     */
    public static String formatIsoDate(String date) {
        String leodate = "yyyy-MM-dd'T'HH:mm:ss";
        Date d = null;
        try {
            // parse reads a leading match and ignores trailing text, so extra characters after the
            // seconds still parse.
            d = new SimpleDateFormat(leodate).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String showdate = "dd/MM/yyyy 'a las' HH:mm 'hs.' ";
        return d == null ? date : newDateFormat(showdate).format(d);
    }

    /**
     * Days are compared as dd-MM-yyyy strings. Today gives "HH:mm hs ", yesterday gives "Ayer",
     * and any other day, future ones included, gives the date string.
     */
    public static String formatRelative(Date date) {

        String formato = "dd-MM-yyyy";

        String formattedAnteriorDate = newDateFormat(formato).format(date);
        String today = formatNow(formato);
        String yesterday = formatYesterday(formato);

        if (formattedAnteriorDate.equals(today)) {
            SimpleDateFormat time_format = new SimpleDateFormat("HH:mm");
            return (time_format.format(date) + " hs ");
        } else if (formattedAnteriorDate.equals(yesterday)) {
            return ("Ayer");
        } else {
            return newDateFormat(formato).format(date);
        }
    }

    /**
     * The test is strictly greater: with now at 1000, dateSeconds 900 and minSeconds 100 the age
     * equals the minimum, so the result is false.
     */
    public static boolean isOlderThan(long dateSeconds, long minSeconds) {
        return (currentTimeSeconds() - dateSeconds) > minSeconds;
    }

    /**
     * Returns null on a parse failure instead of throwing.
     */
    public static Date parseDate(String dateStr, String format) {
        Date result = null;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            result = formatter.parse(dateStr);
        } catch (ParseException ignored) {
        }

        return result;
    }


    /**
     * Reads the text as a clock time: "01:30" gives "1h 30m", "00:45" gives "45 minutos", "02:00"
     * gives "2 horas" and "00:00" gives "". Text in another form comes back as given.
     */
    public static String formatDuration(String duration) {

        // Formato de la duración
        String fechaLeidaJSON = "HH:mm";

        if (StringUtils.isEmpty(duration)) {
            return duration;
        } else {

            Date date = parseDate(duration, fechaLeidaJSON);
            if (date == null) return duration;
            // Hours and minutes are read back from the shared calendar that the parsed time was
            // loaded into.
            calendar.setTime(date);

            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);

            // The zero-zero test must come before the hours==0 test. The singular "hora" is used
            // only for exactly one hour, so "01:00" gives "1 hora".
            if (hours == 0 && minutes == 0) return "";
            else if (hours == 0) return minutes + " minutos";
            else if (hours > 0 && minutes == 0) return hours + (hours > 1 ? " horas" : " hora");
            else return hours + "h " + minutes + "m";

        }

    }

    /***
     * Formatear stringDate a "justo ahora", "hace un minuto", "ayer", etc.
     * @param stringDate String
     * @param format String
     * @return String
     */
    
    public static String formatTimeAgo(String format, String stringDate) {
        try {

            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // A string the formatter cannot parse raises ParseException, which is caught below and
            // makes the method return null.
            long time = formatter.parse(stringDate).getTime();

            // Any parsed time below 1,000,000,000,000 ms is multiplied by 1000, as though it were
            // in seconds.
            if (time < 1000000000000L)
                time *= 1000;

            long now = System.currentTimeMillis();
            // Future or non-positive times fall back to formatIsoDate, which always parses the ISO
            // pattern, whatever format was passed in, and returns other text as given.
            if (time > now || time <= 0)
                return formatIsoDate(stringDate);

            // Division truncates inside each bucket: a 75-minute diff falls between 50 and 90
            // minutes and gives "hace una hora", and 3.5 hours gives "hace 3 horas".
            final long diff = now - time;
            if (diff < MINUTE_MILLIS) {
                return "justo ahora";
            } else if (diff < 2 * MINUTE_MILLIS) {
                return "hace un minuto";
            } else if (diff < 50 * MINUTE_MILLIS) {
                return "hace " + diff / MINUTE_MILLIS + " minutos";
            } else if (diff < 90 * MINUTE_MILLIS) {
                return "hace una hora";
            } else if (diff < 24 * HOUR_MILLIS) {
                return "hace " + diff / HOUR_MILLIS + " horas";
            } else if (diff < 48 * HOUR_MILLIS) {
                return "ayer";
            } else if ((diff / DAY_MILLIS) > 31 && (diff / DAY_MILLIS) < 62) {
                return "hace un mes";
            } else if ((diff / DAY_MILLIS) >= 62) {
                return "hace mas de un mes";
            } else {
                return "hace " + diff / DAY_MILLIS + " dias";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
