/*
 * Holds four string criteria for filtering crossings.
 */
package ar.gob.quaronor.models.common;

import java.io.Serializable;

public class FilterFronteras implements Serializable {
    public String type;
    public String state;
    public String prov;
    public String country;

    /**
     * Replaces all four fields in one call, null values included.
     */
    public void setValues(String type, String state, String prov, String country) {
        this.type = type;
        this.state = state;
        this.prov = prov;
        this.country = country;
    }
}
