package ar.gob.quaronor.callbacks;

/**
 * Callback for the end of onboarding; it takes no arguments.
 */
public interface OnboardingController {
    void onPageChanged();
}
