/*
 * Keeps recently viewed fronteras, newest first, in memory and in AppPreferences under
 * "key_history_v1". Each item is saved as a HistoryEntry holding its JSON and runtime class name,
 * so loading rebuilds the concrete subclass. refreshHistory asks FronteraRepository for the
 * current list and copies its estado and distance onto matching history items before answering and
 * saving.
 */
package ar.gob.quaronor.api;

import android.util.Log;

import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.rest.core.ApiParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

public class HistoryManager {
    private static HistoryManager instance = new HistoryManager();
    private ArrayList<Frontera> history = new ArrayList<>();

    public HistoryManager() {
        // The "key_history" entry is deleted on every start, and only "key_history_v1" is read.
        AppPreferences.getInstance().remove("key_history");
        history = loadHistory();
    }

    public static synchronized HistoryManager getInstance() {
        return instance;
    }

    public void refreshHistory(final Response.Listener<ArrayList<Frontera>> listener) {
        // Passes false, so the repository may answer from its cache. When it refreshes with data
        // already in memory it calls neither of its listeners, and then this listener isn't called
        // either.
        FronteraRepository.getInstance().refreshFronteras(false, new Response.Listener<ArrayList<Frontera>>() {
            @Override
            public void onResponse(ArrayList<Frontera> fronteras) {
                for (Frontera frontera : history) {
                    // Matching uses Frontera equals. The history copies take the current estado
                    // and distance from the refreshed list; one not in it keeps its own.
                    int index = fronteras != null ? fronteras.indexOf(frontera) : -1;
                    if (index != -1) {
                        Frontera actualFrontera = fronteras.get(index);
                        frontera.estado = actualFrontera.estado;
                        frontera.distance = actualFrontera.distance;
                    }
                }
                // The caller receives the list before it is saved.
                listener.onResponse(history);
                saveHistory();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The stored history, with the states it was saved with.
                listener.onResponse(history);
            }
        });
    }

    /**
     * Stamps the item with the current date and moves it to the front. An equal item is removed
     * first, so each frontera appears once.
     */
    public void addToHistory(Frontera frontera) {
        if (history == null)
            history = new ArrayList<Frontera>();

        frontera.date = new Date();

        int index = history.indexOf(frontera);
        if (index != -1) {
            history.remove(index);
        }

        history.add(0, frontera);
        // When the add makes 20 items the last one is dropped, so a list grown only through this
        // method stays at 19. For example, 19 items plus a new one give 20, then 19.
        if (history.size() == 20) {
            history.remove(history.size() - 1);
        }
        saveHistory();
    }

    public void clearHistory() {
        history = new ArrayList<Frontera>();
        // Clears both memory and storage, while a list handed out earlier keeps its items.
        AppPreferences.getInstance().remove("key_history_v1");
    }

    /**
     * Entries with an unknown class or bad JSON are logged and skipped.
     */
    private ArrayList<Frontera> loadHistory() {
        ArrayList<Frontera> fronteras = new ArrayList<>();
        String json = AppPreferences.getInstance().getString("key_history_v1");

        if (json != null && json.length() > 0) {
            ArrayList<HistoryEntry> entries = ApiParser.fromJson(json, new TypeToken<ArrayList<HistoryEntry>>(){}.getType());

            if (entries != null && entries.size() > 0) {
                for (HistoryEntry entry : entries) {
                    try {
                        Class<?> fronteraClass = Class.forName(entry.className);
                        Frontera frontera = (Frontera) ApiParser.fromJson(entry.json, fronteraClass);
                        fronteras.add(frontera);
                    } catch (Exception exception) {
                        Log.d("EXCEPTION", exception.getMessage());
                    }
                }
            }
        }

        return fronteras;
    }

    private void saveHistory() {
        ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();

        for (Frontera frontera : history) {
            String json = ApiParser.toJson(frontera);

            String className = frontera.getClass().getName();

            HistoryEntry entry = new HistoryEntry(json, className);
            entries.add(entry);
        }

        String json = ApiParser.toJson(entries);
        AppPreferences.getInstance().putString("key_history_v1", json);
    }

    class HistoryEntry {
        public String json;
        public String className;

        public HistoryEntry(String json, String className) {
            this.json = json;
            this.className = className;
        }
    }
}
