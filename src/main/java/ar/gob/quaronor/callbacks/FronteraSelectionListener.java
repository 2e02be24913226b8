/*
 * Declares a one-method callback, refresh, taking no arguments and returning nothing.
 */
package ar.gob.quaronor.callbacks;

public interface FronteraSelectionListener {
    void refresh();
}
