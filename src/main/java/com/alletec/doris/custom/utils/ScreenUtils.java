package com.alletec.doris.custom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Screen sizes, orientation and window modes used to lay out the player UI. */
public final class ScreenUtils {

    /**
     * Applied to a dialog's decor view. The sticky flag lets a swipe bring the bars back for a
     * moment before they hide again.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private ScreenUtils() {
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
     */
    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Both this and isPortrait can be false when the orientation is undefined, so !isLandscape is
     * not the same as isPortrait.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The width of the screen in its current orientation, without the system decorations. */
    public static int getScreenWidth() {
        // Reads the system resources rather than a context, so no display override of the app
        // affects it.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The full width of the display in its current orientation, system bars included. */
    public static int getRealScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /** The real width the display has in landscape: its longer side. */
    public static int getLandscapeScreenWidth(Context context) {
        // A 1080x2400 display gives 2400 here whichever way it is held.
        final DisplayMetrics metrics = getRealMetrics(context);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** The real height the display has in landscape: its shorter side. */
    public static int getLandscapeScreenHeight(Context context) {
        final DisplayMetrics metrics = getRealMetrics(context);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A null activity counts as not full screen. Either the window flag or the decor view's system
     * UI flag is enough.
     */
    public static boolean isActivityInFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        final Window window = activity.getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    /**
     * Keeps a dialog's window in the immersive mode of a full-screen host: the window is not
     * focusable until shown, so the system bars do not come back when it appears.
     */
    public static void setupImmersiveDialog(Dialog dialog, Context context) {
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Must be set before the dialog is shown. A focusable window gaining focus would bring the
        // system bars back.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        // Replaces any show listener set earlier. A listener set later on the dialog drops this
        // one, and the window then stays not focusable.
        dialog.setOnShowListener(shown -> window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
    }

    public static void resetHorizontalPadding(View view) {
        // Only left and right are zeroed; top and bottom are kept.
        view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
    }

    public static void setPaddingLeft(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * Real metrics include the system bars, unlike getScreenWidth.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
