/*
 * Turns JSON text from the backend into model objects and serializes objects back through Gson.
 * Each parse method builds a fresh model, reads the expected keys with org.json and catches
 * JSONException itself, so callers get a possibly partly filled object or list instead of that
 * exception. Lists are filled in array order and stop at the first element that fails, keeping the
 * ones read before it. parseFrontierResponse feeds its results array into parseFronteras, and
 * getNullableString is shared by the login and detail parsers to map absent or JSON null keys to
 * Java null.
 */
package ar.gob.quaronor.rest.core;

import android.util.Log;

import ar.gob.quaronor.helpers.DateUtils;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.models.apigateway.LoginApiGatewayResult;
import ar.gob.quaronor.models.common.Estado;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.models.common.FrontierResponse;
import ar.gob.quaronor.models.common.Pais;
import ar.gob.quaronor.models.common.Provincia;
import ar.gob.quaronor.models.common.RequiredInfo;
import ar.gob.quaronor.models.common.Route;
import ar.gob.quaronor.models.gna.Clima;
import ar.gob.quaronor.models.gna.DetallePaso;
import ar.gob.quaronor.models.pna.DetallePuerto;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiParser {

  public static final String TAG = "ApiParser";


  /**
   * Serializa un objeto a JSON.
   */
  public static String toJson(Object obj) {
    // A new Gson is made per call, so no serializer state is kept between calls.
    Gson gson = new Gson();
    return gson.toJson(obj);
  }

  /**
   * Maps the JSON text onto a plain class; generic targets such as lists need the Type overload
   * below.
   */
  public static <T> T fromJson(String json, Class<T> clazz) {
    Gson gson = new Gson();
    return gson.fromJson(json, clazz);
  }

  /**
   * Takes a Type so generic targets such as lists keep their element type; the Class overload suits
   * plain classes.
   */
  public static <T> T fromJson(String json, Type type) {
    Gson gson = new Gson();
    return gson.fromJson(json, type);
  }

  /**
   * isNull is true both when the key is missing and when it holds JSON null, so both give Java
   * null; otherwise optString returns the value as text, e.g. {"token": null} yields null and
   * {"token": "abc"} yields "abc". It never throws, so it suits optional keys.
   */
  public static String getNullableString(JSONObject jsonObject, String field) {
    return jsonObject.isNull(field) ? null : jsonObject.optString(field, null);
  }

  public static List<Pais> parsePaises(String response) {
    List<Pais> paises = new ArrayList<>();
    try {
      // The body must be a top-level JSON array; any other shape throws here and an empty list is
      // returned.
      JSONArray paisesJson = new JSONArray(response);
      for (int i = 0; i < paisesJson.length(); i++) {

        // Every key read below is required: if the third element lacks "imagen", getString throws,
        // the loop ends and only the first two countries are returned.
        JSONObject jsonObject = paisesJson.getJSONObject(i);

        Pais pais = new Pais();
        pais.id = jsonObject.getInt("id");
        pais.nombre = jsonObject.getString("nombre");
        pais.img = jsonObject.getString("imagen");
        pais.keyStorage = jsonObject.getString("key_storage");
        pais.keyUpdate = jsonObject.getString("key_update");

        paises.add(pais);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return paises;
  }

  public static RequiredInfo parseRequiredInfo(Object response) {

    RequiredInfo requiredInfo = new RequiredInfo();

    try {
      // The response is turned into text and parsed again, so a JSONObject or a String both work.
      // If "body" is missing, the result comes back with only the title set.
      JSONObject jsonObject = new JSONObject(response.toString());

      requiredInfo.title = jsonObject.getString("title");
      requiredInfo.body = jsonObject.getString("body");

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return requiredInfo;
  }

  public static JSONObject buildCredentials() {

    JSONObject credentials = new JSONObject();

    try {

      credentials.put("username", "YOUR_API_USERNAME");
      credentials.put("password", "YOUR_API_PASSWORD");

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return credentials;
  }

  public static LoginApiGatewayResult parseLoginResult(Object response) {

    LoginApiGatewayResult result = new LoginApiGatewayResult();

    try {
      JSONObject jsonObject = new JSONObject(response.toString());

      // The token decides the reply's shape: a present, non-null token means success, anything
      // else is read as the gateway error body.
      result.token = getNullableString(jsonObject, "token");

      if (result.token != null) {

        // Success replies must also carry token_type and expires_in; token is read again with
        // getString, giving the value already stored.
        result.tokenType = jsonObject.getString("token_type");
        result.token = jsonObject.getString("token");
        result.expiresIn = jsonObject.getInt("expires_in");

      } else {

        // Here the token stays null and the error keys are read in order; a missing key stops
        // reading there. Example: {"estado":401,"userMessage":"x"} sets status 401 and
        // userMessage, then fails on developerMessage, leaving the last two unset.
        result.status = jsonObject.getInt("estado");
        result.userMessage = jsonObject.getString("userMessage");
        result.developerMessage = jsonObject.getString("developerMessage");
        result.moreInfo = jsonObject.getString("moreInfo");
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return result;
  }

  public static FrontierResponse parseFrontierResponse(String response) {
    FrontierResponse frontierResponse = new FrontierResponse();
    try {
      JSONObject json = new JSONObject(response);
      // The crossings sit under "results"; the array is serialized back to text because
      // parseFronteras takes a string and parses it again. If "results" is missing, the error is
      // logged and results is never assigned.
      JSONArray results = json.getJSONArray("results");
      frontierResponse.results = parseFronteras(results.toString());
    } catch (JSONException ex) {
      Log.e(TAG, ex.getMessage());
    }
    return frontierResponse;
  }

  public static ArrayList<Frontera> parseFronteras(String response) {
    ArrayList<Frontera> fronteras = new ArrayList<>();

    try {
      JSONArray fronterasJson = new JSONArray(response);
      for (int i = 0; i < fronterasJson.length(); i++) {
        JSONObject jsonObject = fronterasJson.getJSONObject(i);

        Frontera frontera = new Frontera();
        // id and origen use optInt, so a missing or non-numeric value becomes 0 instead of failing
        // the element; name and coordinates are required.
        frontera.id = jsonObject.optInt("id");
        frontera.nombre = jsonObject.getString("nombre").trim();
        frontera.latitud = jsonObject.getDouble("latitud");
        frontera.longitud = jsonObject.getDouble("longitud");
        frontera.origen = jsonObject.optInt("origen");

        // pais, provincia and estado must each be a nested JSON object; a missing one ends the
        // whole parse, keeping only earlier crossings.
        JSONObject paisJson = jsonObject.getJSONObject("pais");
        Pais pais = new Pais();
        pais.id = paisJson.optInt("id");
        pais.nombre = paisJson.getString("nombre");
        frontera.pais = pais;

        JSONObject provinciaJson = jsonObject.getJSONObject("provincia");
        Provincia provincia = new Provincia();
        provincia.id = provinciaJson.optInt("id");
        provincia.nombre = provinciaJson.getString("nombre");
        frontera.provincia = provincia;

        JSONObject estadoJson = jsonObject.getJSONObject("estado");
        Estado estado = new Estado();
        // Every estado string is trimmed; the entry and exit times are trimmed and then passed
        // through DateUtils.formatDuration before storing.
        estado.estado = estadoJson.getString("estado").trim();
        estado.demoras = estadoJson.getString("demoras").trim();
        estado.motivo_cierre = estadoJson.getString("motivo_cierre").trim();
        estado.ultimaActualizacion = estadoJson.getString("ultima_actualizacion").trim();
        estado.observaciones = estadoJson.getString("observaciones").trim();
        estado.tiempo_entrada = DateUtils.formatDuration(estadoJson.getString("tiempo_entrada").trim());
        estado.tiempo_salida = DateUtils.formatDuration(estadoJson.getString("tiempo_salida").trim());
        frontera.estado = estado;

        fronteras.add(frontera);
      }

    } catch (JSONException ex) {
      Log.e(TAG, ex.getMessage());
    }
    return fronteras;
  }

  public static ArrayList<Route> parseRoutes(String response) {
    ArrayList<Route> routes = new ArrayList<>();

    try {
      JSONArray routesJson = new JSONArray(response);
      for (int i = 0; i < routesJson.length(); i++) {
        JSONObject jsonObject = routesJson.getJSONObject(i);

        Route route = new Route();
        // Road records use capitalized Spanish keys and a long ID; all eight keys are required,
        // and the first record missing one ends the list there.
        route.id = jsonObject.getLong("ID");
        route.district = jsonObject.getString("Distrito");
        route.name = jsonObject.getString("Ruta");
        route.section = jsonObject.getString("Tramo");
        route.road = jsonObject.getString("Calzada");
        route.state = jsonObject.getString("Estado");
        route.observation = jsonObject.getString("Observaciones");
        route.update = jsonObject.getString("Actualizacion");
        routes.add(route);
      }

    } catch (JSONException ex) {
      Log.e(TAG, ex.getMessage());
    }
    return routes;
  }

  public static DetallePuerto parseDetallePuerto(String response) {
    DetallePuerto detallePuerto = new DetallePuerto();
    try {
      JSONObject jsonObject = new JSONObject(response);
      // getNullableString never throws, so missing text fields stay null instead of ending the
      // parse.
      detallePuerto.imagen = getNullableString(jsonObject, "imagen");
      detallePuerto.descripcion_general = getNullableString(jsonObject, "descripcion_general");
      detallePuerto.horario_atencion = getNullableString(jsonObject, "horario_atencion");
      detallePuerto.contacto = getNullableString(jsonObject, "contacto");
      detallePuerto.medios = getNullableString(jsonObject, "medios");
      detallePuerto.vehiculo = getNullableString(jsonObject, "cruce_vehiculo");
      detallePuerto.pasajero = getNullableString(jsonObject, "cruce_pasajero");
      detallePuerto.operatoria_paso = getNullableString(jsonObject, "operatoria_paso");
      // The three river levels are read as nullable text and converted by
      // StringUtils.parseFloatComma.
      detallePuerto.altura_rio = StringUtils.parseFloatComma(getNullableString(jsonObject, "altura_rio"));
      detallePuerto.etapa_alerta = StringUtils.parseFloatComma(getNullableString(jsonObject, "etapa_alerta"));
      detallePuerto.etapa_evacuacion = StringUtils.parseFloatComma(getNullableString(jsonObject, "etapa_evacuacion"));
      // Unlike the fields above, these use optString, which gives an empty string, not null, when
      // the key is missing.
      detallePuerto.estado_rio = jsonObject.optString("estado_rio");
      detallePuerto.fecha_registro = jsonObject.optString("fecha_registro");
    } catch (JSONException ex) {
      Log.e(TAG, ex.getMessage());
    }

    return detallePuerto;
  }

  public static DetallePaso parseDetallePaso(String response) {
    DetallePaso detallePaso = new DetallePaso();
    try {
      JSONObject jsonObject = new JSONObject(response);
      detallePaso.imagen = getNullableString(jsonObject, "imagen");
      detallePaso.descripcion_general = getNullableString(jsonObject, "descripcion_general");
      detallePaso.horario_atencion = getNullableString(jsonObject, "horario_atencion");
      detallePaso.contacto = getNullableString(jsonObject, "contacto");
      detallePaso.categorias_migratorias_habilitadas = getNullableString(jsonObject, "categorias_migratorias_habilitadas");
      detallePaso.operatorias_aduaneras_habilitadas = getNullableString(jsonObject, "operatorias_aduaneras_habilitadas");
      detallePaso.seguridad = getNullableString(jsonObject, "seguridad");
      detallePaso.migraciones = getNullableString(jsonObject, "migraciones");
      detallePaso.aduana = getNullableString(jsonObject, "aduana");
      detallePaso.transporte = getNullableString(jsonObject, "transporte");
      detallePaso.fito_zoosanitario = getNullableString(jsonObject, "fito_zoosanitario");
      detallePaso.dirección_nacional_sanidad_fronteras = getNullableString(jsonObject, "dirección_nacional_sanidad_fronteras");

      // clima is the one required key: its absence throws after every text field above is set, so
      // the result comes back filled except for clima. temperatura uses optInt and is 0 when
      // missing.
      JSONObject climaJson = jsonObject.getJSONObject("clima");
      Clima clima = new Clima();
      clima.sensacion = getNullableString(climaJson, "sensacion");
      clima.nubosidad = getNullableString(climaJson, "nubosidad");
      clima.temperatura = climaJson.optInt("temperatura");
      clima.viento = getNullableString(climaJson, "viento");
      clima.velocidad = getNullableString(climaJson, "velocidad");
      clima.direccion = getNullableString(climaJson, "direccion");
      clima.visibilidad = getNullableString(climaJson, "visibilidad");
      clima.distancia = getNullableString(climaJson, "distancia");
      detallePaso.clima = clima;
    } catch (JSONException ex) {
      Log.e(TAG, ex.getMessage());
    }
    return detallePaso;
  }

}
