/*
 * Recolors a Toolbar's navigation icon, action item icons, title, subtitle and overflow icon with
 * one color. Icons get a MULTIPLY color filter and text gets the color directly. The overflow icon
 * is tinted on the first global layout of the window's decor view through a one-shot listener.
 * Action item drawables are filtered in posted runnables, so their tint is applied after the
 * current pass on the UI thread.
 */
package ar.gob.quaronor.helpers;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

public class ToolbarTinter {

    public static void tintToolbar(final Toolbar toolbar, final int color, final Activity activity) {

        // MULTIPLY scales each channel of the icon by the color, so a white icon takes the color
        // exactly while black parts stay black.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // Title, subtitle and overflow tinting follow this loop, once per toolbar, children or not.
        for (int j = 0; j < toolbar.getChildCount(); ++j) {
            final View v = toolbar.getChildAt(j);

            // ImageButton will match the nav icon
            if (v instanceof ImageButton) {
                ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
            }

            // Only direct children are scanned. Action items are reached one level down, inside
            // the ActionMenuView.
            if (v instanceof ActionMenuView) {
                for (int i = 0; i < ((ActionMenuView) v).getChildCount(); ++i) {

                    final View innerView = ((ActionMenuView) v).getChildAt(i);

                    if (innerView instanceof ActionMenuItemView) {
                        // A TextView keeps four compound drawables: left, top, right and bottom.
                        // Empty slots are null and are skipped.
                        int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;
                        for (int k = 0; k < drawablesCount; ++k) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {

                                final int finalK = k;
                                final View finalInnerView = innerView;
                                // The runnable looks the drawable up again when it runs, and tints
                                // whatever sits in slot k at that moment.
                                innerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActionMenuItemView) finalInnerView).getCompoundDrawables()[finalK].setColorFilter(colorFilter);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // Toolbar title and subtitle tint is done through methods
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);

        // Overflow icon tint, as used in the actionbar
        applyOverflowIconTint(activity, toolbar, color);
    }

    private static void applyOverflowIconTint(Activity activity, final Toolbar toolbar, final int color) {
        // The listener hangs on the decor view, not the toolbar, so any layout of the window
        // triggers it.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (toolbar != null && toolbar.getOverflowIcon() != null) {
                    Drawable overflow = toolbar.getOverflowIcon();
                    DrawableCompat.setTint(DrawableCompat.wrap(overflow), color);
                }

                // Tint only once, on the first layout pass
                removeLayoutListener(decorView, this);
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @SuppressWarnings("deprecation")
    private static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
        // deprecated name, which the annotation silences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
