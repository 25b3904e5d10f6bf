package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the API's date text ("yyyy-MM-dd HH:mm:ss", the form
 * books_history also stores).
 */
public abstract class DateParser {

    public static Date parse(String text) throws ParseException {
        // A new format is made per call because SimpleDateFormat is not thread-safe, and Locale.US
        // keeps the parse the same in every locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
    }
}
