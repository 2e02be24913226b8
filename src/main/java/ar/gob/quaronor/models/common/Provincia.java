/*
 * Holds a province's id and name, as nested in each Frontera.
 */
package ar.gob.quaronor.models.common;

import java.io.Serializable;

public class Provincia implements Serializable{
    public Integer id;
    public String nombre;
}
