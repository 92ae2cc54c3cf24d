// Stand-in for StatusBarCompat (qiu.niorgai): paints the status bar in the given colour
// (also the collapsing toolbar's status-bar scrim).
package qiu.niorgai;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /**
     * appBarLayout and toolbar go unused here, unlike the library, which adjusts them too.
     */
    public static void setStatusBarColorForCollapsingToolbar(Activity activity, AppBarLayout appBarLayout,
            CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        setStatusBarColor(activity, statusColor);
        collapsingToolbarLayout.setStatusBarScrimColor(statusColor);
    }
}
