/*
 * Declares a one-method callback, showFirstPage, with no arguments and no result.
 */
package ar.gob.quaronor.callbacks;

public interface ListToggleListener {
    void showFirstPage();
}
