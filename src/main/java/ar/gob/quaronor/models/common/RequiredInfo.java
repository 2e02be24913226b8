/*
 * Holds a title and body, the type RequiredInfoRequest produces.
 */
package ar.gob.quaronor.models.common;

import java.io.Serializable;

public class RequiredInfo implements Serializable {
    public String title;
    public String body;
}
