/*
 * Holds a crossing's status fields, all strings; Frontera reads estado to tell open from closed.
 */
package ar.gob.quaronor.models.common;

import java.io.Serializable;

public class Estado implements Serializable {
    public String estado;
    public String ultimaActualizacion;
    public String demoras;
    public String motivo_demora;
    public String motivo_cierre;
    public String observaciones;
    public String tiempo_entrada;
    public String tiempo_salida;
}
