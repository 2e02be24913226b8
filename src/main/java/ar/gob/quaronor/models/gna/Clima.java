/*
 * Holds weather readings for a land crossing: an integer temperature, with every other reading
 * kept as text.
 */
package ar.gob.quaronor.models.gna;

import java.io.Serializable;

public class Clima implements Serializable {
    public int temperatura;
    public String sensacion;
    public String nubosidad;
    public String viento;
    public String direccion;
    public String velocidad;
    public String visibilidad;
    public String distancia;
}
