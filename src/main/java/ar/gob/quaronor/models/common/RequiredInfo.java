package ar.gob.quaronor.models.common;

/**
 * Both fields are plain strings and can be null.
 */
public class RequiredInfo {
    public String title;
    public String body;
}
