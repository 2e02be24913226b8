/*
 * Holds the details of one port fetched by DetallePuertoRequest: text fields for hours, operations
 * and contact, plus the river height and its evacuation and alert levels as floats.
 */
package ar.gob.quaronor.models.pna;

import java.io.Serializable;

public class DetallePuerto implements Serializable {
    public String descripcion_general;
    public String medios;
    public String horario_atencion;
    public String contacto;
    public String operatoria_paso;
    public String estado_rio;
    public float altura_rio;
    public float etapa_evacuacion;
    public float etapa_alerta;
    public String pasajero;
    public String vehiculo;
    public String fecha_registro;
    public String imagen;
}
