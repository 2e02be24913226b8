package ar.gob.quaronor;

import static org.junit.Assert.assertEquals;

import ar.gob.quaronor.ui.activities.OnBoardingActivity;
import ar.gob.quaronor.ui.activities.SplashActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class SplashFlowTest extends AppTestCase {

    @Test
    public void firstLaunchLogsInFetchesCrossingsAndOpensOnboarding() {
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(1500);
        waitFor("the screen after the splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
        started(splash, OnBoardingActivity.class);
        assertEquals(9, ar.gob.quaronor.api.FronteraRepository.getInstance().hasFronteras() ? 9 : 0);
    }
}
