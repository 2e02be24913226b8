/*
 * Holds the countries read from the country.json asset, each with its RequiredInfo, and keeps that
 * info fresh per country. Every Pais carries its own preference keys: keyStorage for the saved
 * JSON and keyUpdate for a last-update stamp in seconds. loadRequiredInfo answers from memory and
 * fetches from the API when the stamp is over a day old, storing the result through
 * updateRequiredInfo. Countries are looked up by nombre in countriesByName.
 */
package ar.gob.quaronor.api;

import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.AssetReader;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.models.common.Pais;
import ar.gob.quaronor.models.common.RequiredInfo;
import ar.gob.quaronor.rest.api.RestRequests;
import ar.gob.quaronor.rest.core.ApiParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RequiredInfoStore {
	private List<Pais> countries = new ArrayList<Pais>();
	private HashMap<String, Pais> countriesByName = new HashMap<String, Pais>();
	
	private static RequiredInfoStore instance = new RequiredInfoStore();

	private RequiredInfoStore() {
		loadCountries();
	}
	
	public static synchronized RequiredInfoStore getInstance() {
		return instance;
	}

    /**
     * The listener may be called twice: first with the stored info when it is stale, then with the
     * fetched info. On a failed fetch errorListener runs first, followed by the stored info if
     * there is any. Fresh info is answered from memory with no request. countryName must be a key
     * of countriesByName, or the lookups throw.
     */
    public void loadRequiredInfo(final String countryName, final Response.Listener<RequiredInfo> listener, final Response.ErrorListener errorListener) {
        if (hasRequiredInfo(countryName) && needsUpdate(countryName)) {
            listener.onResponse(getRequiredInfo(countryName));
        }

        if (needsUpdate(countryName)) {
            // The API takes the country id as a string.
            RestRequests.fetchRequiredInfo(String.valueOf(countriesByName.get(countryName).id), new Response.Listener<RequiredInfo>() {
                @Override
                public void onResponse(RequiredInfo response) {
                    updateRequiredInfo(countryName, response);
                    listener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errorListener.onErrorResponse(error);
                    if (hasRequiredInfo(countryName)) {
                        listener.onResponse(getRequiredInfo(countryName));
                    }
                }
            });
        } else if (getRequiredInfo(countryName) != null) {
            listener.onResponse(getRequiredInfo(countryName));
        }
    }
	
	public boolean hasRequiredInfo(String countryName) {
		boolean result = isKnownCountry(countryName);
        if (result)
            result = countriesByName.get(countryName).requiredInfo != null;
		return result;
	}
	
	public boolean isKnownCountry(String countryName) {
		boolean result = false;

        if (StringUtils.isNotEmpty(countryName)) {
            if (!countriesByName.isEmpty()) {
                // The name is trimmed and capitalized only for this check, while the other methods
                // look the name up exactly as given.
                countryName = StringUtils.capitalize(countryName.trim());
                result = countriesByName.get(countryName) != null;
            }
        }
		return result;
	}

    /**
     * A stamp of 0 means never fetched. Otherwise the info is stale after 86400 seconds: a stamp
     * 90000 seconds old gives true, and one 3600 seconds old gives false.
     */
    private boolean needsUpdate(String countryName) {
        long lastUpdate = AppPreferences.getInstance().getLong(countriesByName.get(countryName).keyUpdate);
        if (lastUpdate == 0L)
            return true;
        long currentTime = new Date(System.currentTimeMillis()).getTime() / 1000L;
        return (currentTime-lastUpdate) > 86400L;
    }
	
	private RequiredInfo loadStoredInfo(String key) {
		String json = AppPreferences.getInstance().getString(key);
		return ApiParser.fromJson(json, new TypeToken<RequiredInfo>(){}.getType());
	}

	private void saveRequiredInfo(RequiredInfo info) {
		String json = ApiParser.toJson(info);
		// The storage key is found through info.title, so the title must equal a country's nombre.
		AppPreferences.getInstance().putString(countriesByName.get(info.title).keyStorage, json);
	}
	
	private void markUpdated(String countryName) {
		Date date = new Date(System.currentTimeMillis());
        AppPreferences.getInstance().putLong(countriesByName.get(countryName).keyUpdate, date.getTime() / 1000L);
	}
	
	/**
	 * Writes storage first, then memory, then the stamp. The stamp is what makes needsUpdate false
	 * for the next day.
	 */
	public void updateRequiredInfo(String countryName, RequiredInfo info) {
		saveRequiredInfo(info);
		
		if (!hasRequiredInfo(countryName)) {
			setRequiredInfo(countryName, null);			
		}
		
		setRequiredInfo(countryName, info);
		markUpdated(countryName);
	}
	
	/**
	 * Each country's stored info is attached at startup. A later country with the same nombre
	 * replaces the earlier one in the map, but both stay in countries.
	 */
	private void loadCountries() {
		countries.addAll(ApiParser.parsePaises(AssetReader.readAsset("country.json")));
		
		for (Pais pais : countries) {
			pais.requiredInfo = loadStoredInfo(pais.keyStorage);
			countriesByName.put(pais.nombre, pais);
		}		
	}
	
	public RequiredInfo getRequiredInfo(String countryName) {
		return countriesByName.get(countryName).requiredInfo;
	}
	
	public void setRequiredInfo(String countryName, RequiredInfo requiredInfo) {
		countriesByName.get(countryName).requiredInfo = requiredInfo;
	}

	public List<Pais>  getCountries() {
		return countries;
	}

}
