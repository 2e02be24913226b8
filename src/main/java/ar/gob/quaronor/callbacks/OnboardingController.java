package ar.gob.quaronor.callbacks;

/**
 * Callback for each update of the onboarding pager; it takes no arguments.
 */
public interface OnboardingController {
    void onPageChanged();
}
