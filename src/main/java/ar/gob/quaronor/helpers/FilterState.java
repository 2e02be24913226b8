/*
 * String values that FronteraFilter compares, case-sensitively, with a filter's state field.
 */
package ar.gob.quaronor.helpers;

public enum FilterState {

    ALL ("all"),
    CLOSE ("close"),
    OPEN ("open");

    private String state;

    FilterState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
