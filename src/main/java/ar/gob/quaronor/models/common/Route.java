/*
 * Holds one road section's status record; RoutesRequest returns these in a list.
 */
package ar.gob.quaronor.models.common;

public class Route {
    public long id;
    public String district;
    public String section;
    public String name;
    public String road;
    public String state;
    public String observation;
    public String update;
 }
