/*
 * Unit checks of the app's pure rules, run in the app test setup: how a FronterasFilter matches a
 * crossing by type, status, province and country, how DateUtils renders waiting times and the age
 * of an update as Spanish text, and how HistoryManager orders crossings that are visited again.
 * Each test builds crossings by name through the shared crossing helper and asserts on the
 * outputs. The history check reads its result through an asynchronous callback, so it waits for
 * that callback before asserting.
 */
package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ar.gob.quaronor.api.HistoryManager;
import ar.gob.quaronor.helpers.DateUtils;
import ar.gob.quaronor.helpers.FronteraFilter;
import ar.gob.quaronor.models.common.FilterFronteras;
import ar.gob.quaronor.models.common.Frontera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RulesTest extends AppTestCase {

    /**
     * Arguments go in the order setValues takes them: type, state, province, country. The word all
     * is passed for any field that should not narrow the match, as the all-all-all-all case below
     * shows.
     */
    private static FilterFronteras filter(String type, String state, String prov, String country) {
        FilterFronteras filter = new FilterFronteras();
        filter.setValues(type, state, prov, country);
        return filter;
    }

    @Test
    public void filtersMatchTypeStatusProvinceAndCountry() {
        Frontera cristo = crossing("Cristo Redentor");
        Frontera jama = crossing("Jama");
        Frontera colon = crossing("Puerto Colón");
        // A null filter is asserted to match, so the matcher treats having no filter as accepting
        // every crossing.
        assertTrue(FronteraFilter.matchesFilter(null, jama));
        assertTrue(FronteraFilter.matchesFilter(filter("all", "all", "all", "all"), colon));
        // MENDOZA and chile are given in different letter cases, so this case checks that casing
        // does not block a match on province and country.
        assertTrue(FronteraFilter.matchesFilter(filter("Paso", "open", "MENDOZA", "chile"), cristo));
        // Jama is closed, as the close case on the next line shows, so a filter asking for open
        // rejects it.
        assertFalse(FronteraFilter.matchesFilter(filter("Paso", "open", "all", "Chile"), jama));
        assertTrue(FronteraFilter.matchesFilter(filter("all", "close", "Jujuy", "all"), jama));
        assertFalse(FronteraFilter.matchesFilter(filter("Puerto", "all", "all", "all"), jama));
        assertTrue(FronteraFilter.matchesFilter(filter("Puerto", "close", "Entre Ríos", "Uruguay"), colon));
        // Puerto Colón matches only the Puerto type, as the line above shows, so a Paso filter
        // rejects it.
        assertFalse(FronteraFilter.matchesFilter(filter("Paso", "all", "all", "all"), colon));
        assertFalse(FronteraFilter.matchesFilter(filter("all", "all", "all", "Bolivia"), cristo));
    }

    /**
     * Formats a moment the given number of milliseconds before now, using the same pattern that is
     * passed to formatTimeAgo, so the helper parses back exactly what it was given. A negative
     * amount gives a moment in the future.
     */
    private static String ago(long millis) {
        return DateUtils.formatTimeAgo("yyyy-MM-dd'T'HH:mm:ss",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    public void waitingTimesAndUpdateAgesReadAsShown() {
        // Durations are hh:mm text. Mixed hours and minutes give the short form (01:30 gives 1h
        // 30m), and a whole hour count is spelled out in singular or plural. A zero duration
        // renders as empty text, and text that is not a time (sin datos) comes back unchanged.
        assertEquals("1h 30m", DateUtils.formatDuration("01:30"));
        assertEquals("45 minutos", DateUtils.formatDuration("00:45"));
        assertEquals("1 hora", DateUtils.formatDuration("01:00"));
        assertEquals("2 horas", DateUtils.formatDuration("02:00"));
        assertEquals("", DateUtils.formatDuration("00:00"));
        assertEquals("sin datos", DateUtils.formatDuration("sin datos"));

        long minute = 60000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        // Each age sits between the thresholds it tests rather than on one, so the few
        // milliseconds the call takes cannot push it across. For example, 90 s reads as one
        // minute, 10 min 5 s as ten minutes, 70 min as one hour and 30 h as yesterday, while 40
        // and 70 days give the two month texts.
        assertEquals("justo ahora", ago(30000));
        assertEquals("hace un minuto", ago(90000));
        assertEquals("hace 10 minutos", ago(10 * minute + 5000));
        assertEquals("hace una hora", ago(70 * minute));
        assertEquals("hace 5 horas", ago(5 * hour + minute));
        assertEquals("ayer", ago(30 * hour));
        assertEquals("hace 5 dias", ago(5 * day + hour));
        assertEquals("hace un mes", ago(40 * day));
        assertEquals("hace mas de un mes", ago(70 * day));
        // A time one hour ahead is not described as an age. It falls back to an absolute
        // dd/MM/yyyy a las HH:mm hs. form, trailing space included.
        assertTrue(ago(-hour).matches("\\d\\d/\\d\\d/\\d{4} a las \\d\\d:\\d\\d hs\\. "));
        // A pattern with no time of day is also accepted, and a far-future date comes back as the
        // same text it was given.
        assertEquals("17/12/2099", DateUtils.formatTimeAgo("dd/MM/yyyy", "17/12/2099"));
    }

    @Test
    public void aRevisitedCrossingMovesToTheTopOfTheHistory() {
        // Renaming this copy keeps it as a separate history entry from the plain Sico added later,
        // as the three-item result shows.
        Frontera gone = crossing("Sico");
        gone.nombre = "Paso Viejo";
        HistoryManager.getInstance().addToHistory(gone);
        HistoryManager.getInstance().addToHistory(crossing("Jama"));
        HistoryManager.getInstance().addToHistory(crossing("Sico"));
        // Re-adding Jama moves its single entry to the front rather than adding a second one. This
        // leaves the newest-first order Jama, Sico, Paso Viejo.
        HistoryManager.getInstance().addToHistory(crossing("Jama"));
        List<String> names = new ArrayList<>();
        // refreshHistory hands the list to a callback that can run after the call returns, hence
        // the wait on names before asserting.
        HistoryManager.getInstance().refreshHistory(history -> history.forEach(frontera -> names.add(frontera.nombre)));
        waitFor("the history", () -> !names.isEmpty());
        assertEquals(List.of("Jama", "Sico", "Paso Viejo"), names);
    }
}
