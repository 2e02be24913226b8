/*
 * Models one border crossing and derives its display values from two fields: origen picks the kind
 * (0 a land pass, 1 a port), and estado.estado picks open or closed. The status text, color, list
 * icon and map marker all combine these two checks. Equality rests on a text key built from id,
 * name and coordinates, compared without regard to case.
 */
package ar.gob.quaronor.models.common;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class Frontera implements Serializable {
    public Integer id;
    public int origen;
    public String nombre;
    public Estado estado;
    public Pais pais;
    public Provincia provincia;
    public Double longitud;
    public Double latitud;

    public int distance;
    public Date date;

    /**
     * Compares case-insensitively, so "Abierto" counts as open and any other text as closed;
     * estado and its estado string must be non-null.
     */
    public boolean isStatusOpen() {
        return this.estado.estado.toLowerCase().equals("abierto");
    }

    public boolean isPaso() {
        return this.origen == 0;
    }

    public boolean isPuerto() {
        return this.origen == 1;
    }

    public String getStatus() {
        // Returns a fixed word rather than the raw state, so any state text other than abierto
        // shows as closed.
        return StringUtils.capitalize(this.isStatusOpen() ? "abierto" : "cerrado");
    }

    @ColorRes
    public int getStatusColor() {
        return this.isStatusOpen() ? R.color.colorGreen : R.color.colorRed;
    }

    @DrawableRes
    public int getStatusIcon() {
        if (this.isPaso()) {
            return this.isStatusOpen() ? R.drawable.ic_item_auto_verde : R.drawable.ic_item_auto_rojo;
        } else if (this.isPuerto()) {
            return this.isStatusOpen() ? R.drawable.ic_item_barco_verde : R.drawable.ic_item_barco_rojo;
        } else {
            // An origen other than 0 or 1 gets resource id 0, meaning no icon; getStatusMarker
            // does the same.
            return 0;
        }
    }

    @DrawableRes
    public int getStatusMarker() {
        if (this.isPaso()) {
            return this.isStatusOpen() ? R.drawable.ic_auto_verde : R.drawable.ic_auto_rojo;
        } else if (this.isPuerto()) {
            return this.isStatusOpen() ? R.drawable.ic_barco_verde : R.drawable.ic_barco_rojo;
        } else {
            return 0;
        }
    }

    /**
     * Joins the four values as text: id 5, nombre "Paso", latitud -32.8 and longitud -70.1 give
     * "5Paso-32.8-70.1"; null parts appear as "null".
     */
    public String universalId() {
        return this.id + this.nombre + this.latitud + this.longitud;
    }

    // ----------------------------------------------------------------
    // EQUALS/HASHCODE
    // A Frontera is considered to be Equal/Same if universalId is equal
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Frontera frontera = (Frontera) o;

        return this.universalId().equalsIgnoreCase(frontera.universalId()) ;
    }

    @Override
    public int hashCode() {
        // Leaves out id and the computed distance and date, and lowercases nombre so names that
        // differ only in case hash alike.
        int result = nombre != null ? nombre.toLowerCase().hashCode() : 0;
        result = 31 * result + (latitud != null ? latitud.hashCode() : 0);
        result = 31 * result + (longitud != null ? longitud.hashCode() : 0);
        return result;
    }
}
