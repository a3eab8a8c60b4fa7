/*
 * Base Android dialog that uses a transparent dialog style, applies the app language to its
 * context when built, and gives subclasses helpers to position, animate and size the window.
 * applyGravity goes through setGravityWindow, which also clears the window background and pushes
 * the cancelable flag into the dialog. Because that flag is read only there, disableCancelable
 * must run before applyGravity or setGravityWindow to take effect.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralterix.bible.R;

import java.util.Objects;

public class BaseDialog extends Dialog {
    //===================================================================================================================================================================================================
    // Fields
    //===================================================================================================================================================================================================

    public Context context;
    /**
     * Read only by setGravityWindow, which copies it into setCancelable; changing it later does
     * nothing until that method runs again.
     */
    public boolean cancelable = true;

    //===================================================================================================================================================================================================
    // Initializers
    //===================================================================================================================================================================================================

    //Store the context and apply the app language
    public BaseDialog(Context context) {
        super(context, R.style.transparentDialog);
        this.context = context;
        String langCode = LanguageUtils.resolveLanguageCode();
        LanguageUtils.applyLocale(context, langCode, true);
    }

    public void removeTopMargin(View view){
        // Portrait leaves the margin alone; the cast throws ClassCastException if the view's
        // layout params are not MarginLayoutParams.
        if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.MarginLayoutParams paramsTitle = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            paramsTitle.topMargin = 0;
            view.setLayoutParams(paramsTitle);
        }
    }

    public void applyGravity(int gravity) {
        setGravityWindow(gravity);
        // TOP picks the top animation here, BOTTOM repeats what setGravityWindow chose, and any
        // other gravity keeps the current animation.
        if (gravity == Gravity.BOTTOM) {
            Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.bottomDialogWindowAnim);
        } else if (gravity == Gravity.TOP) {
            Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.topDialogWindowAnim);
        }

        // Full width replaces any width fitWidth set earlier, so call fitWidth after this if both
        // are used.
        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void disableCancelable() {
        this.cancelable = false;
    }

    public void fitWidth(int paddingItem) {
        //get widthScreen and heightScreen
        int widthScreen = ScreenUtils.getScreenWidth();
        int heightScreen = ScreenUtils.getInstance().heightPixels();

        Window window = this.getWindow();
        // With no window this silently does nothing, unlike the other helpers, which throw via
        // requireNonNull.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Uses the shorter screen side so the width stays the same on rotation, e.g. 1080 by
            // 2340 with paddingItem 24 gives 1080 - 48 = 1032.
            params.width = Math.min(widthScreen, heightScreen) - paddingItem * 2; // set width
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // wrap content
            window.setAttributes(params);
        }
    }

    public void setGravityWindow(int gravity) {
        WindowManager.LayoutParams wlp = Objects.requireNonNull(getWindow()).getAttributes();
        wlp.gravity = gravity;
        if (gravity == Gravity.BOTTOM) {
            getWindow().setWindowAnimations(R.style.bottomDialogWindowAnim);
        }
        getWindow().setAttributes(wlp);
        // A transparent background means only the dialog's own layout is drawn, not a frame from
        // the window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(cancelable);
    }
}
