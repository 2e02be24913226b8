/*
 * Small string helpers for emptiness checks, accent removal, casing, phone validation,
 * first-letter coloring and comma-decimal parsing.
 */
package ar.gob.quaronor.helpers;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import java.text.Normalizer;

public class StringUtils {

    private static final String TAG = "StringUtils";

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return (text == null || text.length() == 0);
    }

    public static String removeAccents(String s) {
        // NFD splits "ó" into "o" plus a combining accent, which the pattern then deletes, so
        // "Córdoba" becomes "Cordoba".
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

        return s;
    }

    public static String capitalize(String s) {
        // "sAN juan" becomes "San juan". The input needs at least one character.
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    public static Spannable colorFirstLetter(String s) {
        Spannable spannable = new SpannableString(s);
        // The span covers index 0 only, so s must not be empty.
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static Float parseFloatComma(String number) {
        if (number != null) {
            // "12,5" becomes "12.5" and parses to 12.5f. Null yields 0.0f, and text that is not a
            // number makes Float.valueOf throw NumberFormatException.
            number = number.replace(",", ".");
            return Float.valueOf(number);
        }
        else {
            return 0.0f;
        }
    }

}
