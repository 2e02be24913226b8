package ar.gob.quaronor.models.common;

import java.io.Serializable;

/**
 * requiredInfo is not Serializable, unlike the other fields.
 */
public class Pais implements Serializable{
    public Integer id;
    public String nombre;
    public String img;
    public String keyStorage;
    public String keyUpdate;
    public RequiredInfo requiredInfo;
}
