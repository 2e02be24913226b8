/*
 * Holds the details of one land crossing fetched by DetallePasoRequest: the agencies present,
 * opening hours, road type, image, enabled migration categories and customs operations, and
 * contact, with the weather nested as a Clima.
 */
package ar.gob.quaronor.models.gna;

import java.io.Serializable;

public class DetallePaso implements Serializable {
    public String descripcion_general;
    public String dirección_nacional_sanidad_fronteras;
    public String aduana;
    public String migraciones;
    public String fito_zoosanitario;
    public String transporte;
    public String seguridad;
    public String horario_atencion;
    public String tipo_ruta;
    public Clima clima;
    public String imagen;
    public String categorias_migratorias_habilitadas;
    public String operatorias_aduaneras_habilitadas;
    public String contacto;
}
