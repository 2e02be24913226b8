/*
 * Robolectric screen tests that launch each activity and drive it like a user: they tap list rows,
 * menu items and buttons, then check what is shown and which activity is started next. They cover
 * the favourites and history lists, the per-country required documents with their kept copy and
 * retry, the about screen, the onboarding pages, and the favourites link entered through the
 * splash. The screens show whatever FavouriteManager, HistoryManager and AppPreferences hold at
 * launch, so each test seeds that state first.
 */
package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.api.HistoryManager;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.rest.core.ApiParser;
import ar.gob.quaronor.ui.activities.AboutActivity;
import ar.gob.quaronor.ui.activities.BorderDetailActivity;
import ar.gob.quaronor.ui.activities.ContentDetailActivity;
import ar.gob.quaronor.ui.activities.ContentListActivity;
import ar.gob.quaronor.ui.activities.FavouriteActivity;
import ar.gob.quaronor.ui.activities.HistoricalActivity;
import ar.gob.quaronor.ui.activities.HomeActivity;
import ar.gob.quaronor.ui.activities.OnBoardingActivity;
import ar.gob.quaronor.ui.activities.PortDetailActivity;
import ar.gob.quaronor.ui.activities.SplashActivity;
import ar.gob.quaronor.ui.views.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTestCase {

    @Test
    public void favouritesListOpenAndClear() {
        // This launch happens before anything is favourited, so the empty-state title must show.
        FavouriteActivity none = launch(FavouriteActivity.class);
        assertEquals("Todavía no tenés favoritos", emptyTitle(none.getWindow().getDecorView()));

        // Colón is added first and Jama second, yet Jama is row 0, so the list is not in insertion
        // order. The rows below are asserted by position.
        FavouriteManager.getInstance().toggleFavourite(crossing("Puerto Colón"));
        FavouriteManager.getInstance().toggleFavourite(crossing("Jama"));
        // A fresh launch is needed to pick up the favourites added after the first screen was
        // built.
        FavouriteActivity favourites = launch(FavouriteActivity.class);
        RecyclerView list = favourites.findViewById(R.id.listView);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // The first row starts with Jama's status, then its name, then its province and country.
        assertTrue(rows.get(0).startsWith("Cerrado | Jama | Jujuy, Chile"));

        // A port row opens PortDetailActivity with the crossing passed as the frontier_params
        // extra, while a land crossing row opens BorderDetailActivity.
        tapRow(list, 1);
        assertEquals("Puerto Colón", ((Frontera) started(favourites, PortDetailActivity.class).getSerializableExtra("frontier_params")).nombre);
        tapRow(list, 0);
        started(favourites, BorderDetailActivity.class);

        // The toolbar's delete action clears every favourite at once. Afterwards the adapter is
        // empty, the empty title returns and the manager's list is empty too.
        menu(favourites, R.id.toolbar_state_detail).performIdentifierAction(R.id.action_delete, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Todavía no tenés favoritos", emptyTitle(favourites.getWindow().getDecorView()));
        assertTrue(FavouriteManager.getInstance().getFavourites().isEmpty());
    }

    @Test
    public void historyShowsRefreshedStateRecordsTapsAndClears() {
        // A JSON round trip gives a separate Jama object, so its status can change without
        // touching the object the helper returned.
        Frontera jama = ApiParser.fromJson(ApiParser.toJson(crossing("Jama")), Frontera.class);
        // The copy stored in history says open, but the row below shows Jama as Cerrado. The
        // screen therefore shows a refreshed state rather than the one saved with the entry.
        jama.estado.estado = "Abierto";
        HistoryManager.getInstance().addToHistory(jama);
        HistoryManager.getInstance().addToHistory(crossing("Sico"));

        HistoricalActivity history = launch(HistoricalActivity.class);
        RecyclerView list = history.findViewById(R.id.listView);
        // The history loads asynchronously, so the test waits until both rows are there.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 2);
        List<String> rows = rows(list);
        // Rows start with the visit time. An open crossing shows its entry and exit waits, while a
        // closed one shows its notice text instead.
        assertTrue(rows.get(0), rows.get(0).matches("\\d\\d:\\d\\d hs  \\| Abierto \\| Sico \\| Salta, Chile \\| Entrada: 1 hora \\| Salida: 40 minutos"));
        assertTrue(rows.get(1), rows.get(1).matches(".* hs  \\| Cerrado \\| Jama \\| Jujuy, Chile \\| CIERRE PREVENTIVO POR NEVADAS"));
        // The title and bordering texts must each fit on one line: the view width must be at least
        // the width the text needs with its paint.
        for (int id : new int[]{R.id.tv_title, R.id.tv_bordering}) {
            TextView text = list.getChildAt(0).findViewById(id);
            assertTrue("not whole on one line: " + text.getText(),
                    text.getWidth() >= Layout.getDesiredWidth(text.getText(), text.getPaint()));
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Rebinding each holder to the other position must replace every text, so nothing from the
        // previous row lingers. For example, holder 0 bound to position 1 must read exactly as row
        // 1 did.
        for (int row = 0; row < 2; row++) {
            RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(row);
            list.getAdapter().onBindViewHolder(recycled, 1 - row);
            assertEquals(rows.get(1 - row), texts(recycled.itemView));
        }

        // Tapping the older Jama row opens its detail and records the visit, which moves Jama to
        // the front of the history, as recorded.get(0) shows.
        tapRow(list, 1);
        started(history, BorderDetailActivity.class);
        List<Frontera> recorded = new ArrayList<>();
        HistoryManager.getInstance().refreshHistory(recorded::addAll);
        waitFor("the history", () -> !recorded.isEmpty());
        assertEquals("Jama", recorded.get(0).nombre);

        menu(history, R.id.toolbar_state_detail).performIdentifierAction(R.id.action_delete, 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void requiredDocumentsPerCountryAreRenderedKeptAndRetried() throws Exception {
        // The countries are listed in this order, and the third row, Chile, carries a left
        // compound drawable.
        ContentListActivity countries = launch(ContentListActivity.class);
        RecyclerView list = countries.findViewById(R.id.recycleView);
        assertEquals("[Bolivia, Brasil, Chile, Paraguay, Uruguay]", rows(list).toString());
        assertTrue(((TextView) list.getChildAt(2)).getCompoundDrawables()[0] != null);

        // Tapping Chile shows the document inside the same activity, leaving two back stack
        // entries. The text reaches the WebView as HTML data loaded with a base URL.
        tapRow(list, 2);
        waitFor("the document screen", () -> countries.findViewById(R.id.wv_content) != null);
        WebView web = countries.findViewById(R.id.wv_content);
        waitFor("the document", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The country name and section titles render as HTML headings, and the requirements render
        // as list items.
        assertTrue(html, html.contains("<h1><p>Chile</p>\n</h1><h2>Argentinos</h2>"));
        assertTrue(html, html.contains("<li>DNI vigente o pasaporte.</li>"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, countries.getSupportFragmentManager().getBackStackEntryCount());

        // The current services address is saved so it can be restored for the retry step.
        String services = System.getProperty("quaronor.services");
        // With the device offline and the address pointing at deadServer, only what was kept from
        // the earlier Chile load can fill this screen.
        setOnline(false);
        System.setProperty("quaronor.services", deadServer());
        ContentDetailActivity kept = launch(ContentDetailActivity.class,
                new Intent(app(), ContentDetailActivity.class).putExtra("arg_title", "Chile"));
        WebView keptWeb = kept.findViewById(R.id.wv_content);
        waitFor("the kept document", () -> shadowOf(keptWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(keptWeb).getLastLoadDataWithBaseURL().data.contains("DNI vigente"));

        // Bolivia was never opened, so nothing is kept for it. The screen must show the Sin
        // conexión empty state without an error dialog.
        ContentDetailActivity failing = launch(ContentDetailActivity.class,
                new Intent(app(), ContentDetailActivity.class).putExtra("arg_title", "Bolivia"));
        waitFor("the failure", () -> failing.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals("Sin conexión", emptyTitle(failing.getWindow().getDecorView()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back online with the working address, the retry button must reload in the same activity,
        // fill the web view and hide the empty state.
        setOnline(true);
        System.setProperty("quaronor.services", services);
        failing.findViewById(R.id.btn_retry).performClick();
        WebView retried = failing.findViewById(R.id.wv_content);
        waitFor("the retried document", () -> shadowOf(retried).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(retried).getLastLoadDataWithBaseURL().data.contains("<h1><p>Bolivia</p>"));
        assertEquals(View.GONE, failing.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndOpensHowToAndStorePages() {
        // sp_first is set to false so the app counts as already launched. With this setting,
        // skipping the how-to below only finishes it and starts no other screen.
        AppPreferences.getInstance().putBoolean("sp_first", false);
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("Pasos Fronterizos", texts(about.findViewById(R.id.tv_base_title)));
        assertEquals("Versión 1.0", texts(about.findViewById(R.id.tv_base_version)));

        // The rating link opens the store page for this app's package, while the download link
        // opens a developer page.
        about.findViewById(R.id.tv_rating).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=ar.gob.quaronor"), shadowOf(about).getNextStartedActivity().getData());
        about.findViewById(R.id.tv_download).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        about.findViewById(R.id.btn_how_to).performClick();
        OnBoardingActivity howTo = follow(about, OnBoardingActivity.class);
        howTo.findViewById(R.id.tv_skip).performClick();
        assertTrue(howTo.isFinishing());
        assertNull(shadowOf(howTo).getNextStartedActivity());
    }

    @Test
    public void onboardingPagesDotsAndFirstLaunchEndAfterARotation() {
        // recreate rebuilds the activity right after setup, as a rotation would, so every check
        // below runs on the recreated activity.
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().recreate().get();
        ViewPager pager = onboarding.findViewById(R.id.pager);
        PageIndicator dots = onboarding.findViewById(R.id.indicator);
        View previous = onboarding.findViewById(R.id.iv_preview);
        // Three pages give three dots. On the first page the first dot is selected and the
        // previous arrow is invisible.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertTrue(texts(pager).contains("Estado de los pasos"));

        onboarding.findViewById(R.id.iv_next).performClick();
        // Page changes animate, so the scheduler is advanced before the current item is read.
        idleFor(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        idleFor(500);
        assertEquals(0, pager.getCurrentItem());

        // Jumping straight to the last page makes next end onboarding: it starts HomeActivity,
        // finishes itself and stores sp_first as false.
        pager.setCurrentItem(2, false);
        onboarding.findViewById(R.id.iv_next).performClick();
        started(onboarding, HomeActivity.class);
        assertTrue(onboarding.isFinishing());
        assertFalse(AppPreferences.getInstance().getBooleanOrDefault("sp_first", true));
    }

    @Test
    public void theFavouritesLinkOpensHomeThenFavourites() {
        AppPreferences.getInstance().putBoolean("sp_first", false);
        // The view intent carries the favoritos link into the splash. It must reach Home, which
        // then opens the favourites screen with the link as its extra.
        SplashActivity splash = runSplash(
                new Intent(Intent.ACTION_VIEW, Uri.parse("quaronor.gob.ar:/favoritos")).setClass(app(), SplashActivity.class));
        HomeActivity home = follow(splash, HomeActivity.class);
        Intent next;
        // Home may start other activities before favourites, so started intents are drained until
        // the favourites one appears. If none does, next ends up null and the assertion below
        // fails.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(FavouriteActivity.class.getName()));
        assertEquals("quaronor.gob.ar:/favoritos", next.getStringExtra("link"));
    }
}
