/*
 * Holds a country with its name, image and two storage keys, plus the required-info text attached
 * to it.
 */
package ar.gob.quaronor.models.common;

import java.io.Serializable;

/**
 * Every field is Serializable, requiredInfo included.
 */
public class Pais implements Serializable{
    public Integer id;
    public String nombre;
    public String img;
    public String keyStorage;
    public String keyUpdate;
    public RequiredInfo requiredInfo;
}
