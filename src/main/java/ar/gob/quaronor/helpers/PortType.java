/*
 * Display names for port types, matched case-sensitively by FronteraFilter's type check.
 */
package ar.gob.quaronor.helpers;

public enum  PortType {


    PASO ("Paso"),
    PUERTO ("Puerto"),

    ;

    private String name;


    PortType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
