package ar.gob.quaronor.helpers;

/**
 * How a content fragment comes in; its id is the historyAction that FragmentSwitcher receives.
 */
public enum TransitionDirection {

    FROM_LEFT_TO_RIGHT(1);

    private int id;

    TransitionDirection(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
