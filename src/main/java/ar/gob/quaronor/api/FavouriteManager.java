/*
 * Keeps the user's favourite Frontera objects in memory and in AppPreferences under
 * "key_favourite". Each object is stored as a FavouriteEntry that pairs its JSON with its runtime
 * class name, so loading can rebuild the concrete subclass through Class.forName. The shared
 * instance loads the list once when it is built. toggleFavourite changes the list and rewrites
 * storage, and clearFavourites empties both.
 */
package ar.gob.quaronor.api;

import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.rest.core.ApiParser;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FavouriteManager {
    private static FavouriteManager instance = new FavouriteManager();

    private ArrayList<Frontera> favourites = new ArrayList<>();

    public FavouriteManager() {
        favourites = loadFavourites();
    }

    public static synchronized FavouriteManager getInstance() {
        return instance;
    }

    public ArrayList<Frontera> getFavourites() {
        return favourites;
    }


    /**
     * An entry whose class can't be found or whose JSON fails to parse is skipped, so one bad
     * entry doesn't lose the rest. An absent or empty string gives an empty list.
     */
    private ArrayList<Frontera> loadFavourites() {
        ArrayList<Frontera> fronteras = new ArrayList<>();
        String json = AppPreferences.getInstance().getString("key_favourite");

        if (json != null && json.length() > 0) {
            ArrayList<FavouriteEntry> entries = ApiParser.fromJson(json, new TypeToken<ArrayList<FavouriteEntry>>(){}.getType());

            if (entries != null && entries.size() > 0) {
                for (FavouriteEntry entry : entries) {
                    try {
                        Class<?> fronteraClass = Class.forName(entry.className);
                        Frontera frontera = (Frontera) ApiParser.fromJson(entry.json, fronteraClass);
                        fronteras.add(frontera);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return fronteras;
    }

    public boolean toggleFavourite(Frontera frontera) {
        boolean result;

        // Lookup goes through Frontera.equals, so a different instance that equals a stored one
        // counts as already marked.
        int index = favourites.indexOf(frontera);
        if (index != -1) {
            // Borde desmarcado
            favourites.remove(index);
            result = false;
        } else {
            // Borde marcado
            favourites.add(0, frontera);
            result = true;
        }

        // Storage is rewritten after every toggle, so the returned flag (true when added, false
        // when removed) matches what is saved.
        saveFavourites();

        return result;
    }

    public boolean isNotFavourite(Frontera frontera) {
        return favourites.indexOf(frontera) == -1;
    }

    private void saveFavourites() {
        ArrayList<FavouriteEntry> entries = new ArrayList<FavouriteEntry>();

        for (Frontera frontera : favourites) {
            String json = ApiParser.toJson(frontera);

            if (frontera != null) {
                String className = frontera.getClass().getName();

                FavouriteEntry entry = new FavouriteEntry(json, className);
                entries.add(entry);
            }
        }

        String json = ApiParser.toJson(entries);
        AppPreferences.getInstance().putString("key_favourite", json);
    }

    public void clearFavourites() {
        // A fresh list replaces the old one, so a list obtained earlier from getFavourites keeps
        // its old contents.
        favourites = new ArrayList<Frontera>();
        AppPreferences.getInstance().remove("key_favourite");
    }

    class FavouriteEntry {
        public String json;
        public String className;

        public FavouriteEntry(String json, String className) {
            this.json = json;
            this.className = className;
        }
    }
}
