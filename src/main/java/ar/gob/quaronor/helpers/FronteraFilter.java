/*
 * Decides whether a Frontera passes a FilterFronteras. Each non-null filter field other than "all"
 * must match, and any mismatch makes the result false. Country and province compare names
 * case-insensitively. The state check uses the open status, and the type check excludes ports for
 * "Paso" and crossings for "Puerto".
 */
package ar.gob.quaronor.helpers;

import ar.gob.quaronor.models.common.FilterFronteras;
import ar.gob.quaronor.models.common.Frontera;

public class FronteraFilter {

    public static boolean matchesFilter(FilterFronteras filter, Frontera f) {
        boolean match = true;

        // A null filter lets every entry through.
        if (filter == null) {
            return true;
        }

        if (filter.country != null && !filter.country.equals(FilterState.ALL.getState()) &&
                !filter.country.toLowerCase().equals(f.pais.nombre.toLowerCase()))
            match = false;

        if (filter.prov != null && !filter.prov.equals(FilterState.ALL.getState()) &&
                !filter.prov.toLowerCase().equals(f.provincia.nombre.toLowerCase()))
            match = false;

        // A state value other than all, close or open excludes nothing.
        if (filter.state != null && !filter.state.equals(FilterState.ALL.getState())) {
            if (filter.state.equals(FilterState.CLOSE.getState()) && f.isStatusOpen())
                match = false;
            if (filter.state != null && filter.state.equals(FilterState.OPEN.getState()) && !f.isStatusOpen())
                match = false;
        }

        // The type is compared case-sensitively with the PortType names, so a lower-case "paso"
        // excludes nothing.
        if (filter.type != null && !filter.type.equals(FilterState.ALL.getState())) {
            if (filter.type.equals(PortType.PASO.getName()) && f.isPuerto())
                match = false;
            if (filter.type.equals(PortType.PUERTO.getName()) && f.isPaso())
                match = false;
        }

        return match;
    }

}
