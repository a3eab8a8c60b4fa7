/*
 * Shows a fingerprint prompt as an alert dialog whose title, subtitle, description and negative
 * button come from a FingerprintViewModel shared with the hosting activity. onCreate binds the
 * view model and observes its dialog state and help message. Each change updates the icon, text
 * colour or message, and reschedules a reset to state 1 with the touch-sensor prompt two seconds
 * later. onResume starts from previous state 0 and state 1, and button presses and cancellation
 * are reported back as flags on the view model.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.R$attr;
import androidx.biometric.R$color;
import androidx.biometric.R$drawable;
import androidx.biometric.R$id;
import androidx.biometric.R$layout;
import androidx.biometric.R$string;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public class FingerprintDialogFragment extends BaseDialogFragment {
    public ImageView iconView;
    public TextView errorView;
    public FingerprintViewModel viewModel;
    public int secondaryTextColor;
    public int errorColor;
    /**
     * Main-looper handler that runs the delayed message reset; onPause removes everything queued
     * on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a two-second delay after each state or message change, so the help text falls
     * back to the touch-sensor prompt once changes stop arriving.
     */
    public final Runnable resetMessageRunnable = new Runnable() {
        @Override
        public void run() {
            FingerprintDialogFragment.this.resetHelpMessage();
        }
    };

    public FingerprintDialogFragment() {
    }

    /**
     * Binds the activity-scoped view model. With no activity it returns early and viewModel stays
     * null, so the later lifecycle methods that use it need an attached activity.
     */
    private void observeViewModel() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FingerprintViewModel fingerprintViewModel = new ViewModelProvider(activity).get(FingerprintViewModel.class);
        this.viewModel = fingerprintViewModel;
        fingerprintViewModel.getDialogState().observe(this, new ValueObserver<Integer>() {
            @Override
            public void onChanged(Integer num) {
                // Cancel the pending reset before applying the new state, so only the latest
                // change starts the two-second timer.
                FingerprintDialogFragment.this.handler.removeCallbacks(FingerprintDialogFragment.this.resetMessageRunnable);
                FingerprintDialogFragment.this.updateIcon(num);
                FingerprintDialogFragment.this.updateTextColor(num);
                FingerprintDialogFragment.this.handler.postDelayed(FingerprintDialogFragment.this.resetMessageRunnable, 2000L);
            }
        });
        this.viewModel.getHelpMessage().observe(this, new ValueObserver<CharSequence>() {
            @Override
            public void onChanged(CharSequence charSequence) {
                FingerprintDialogFragment.this.handler.removeCallbacks(FingerprintDialogFragment.this.resetMessageRunnable);
                FingerprintDialogFragment.this.updateMessage(charSequence);
                FingerprintDialogFragment.this.handler.postDelayed(FingerprintDialogFragment.this.resetMessageRunnable, 2000L);
            }
        });
    }

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        observeViewModel();
        // On API 26 and later the error colour comes from the theme's colorError attribute.
        // Earlier releases use the library's error colour resource, or 0 when there is no context.
        if (Build.VERSION.SDK_INT >= 26) {
            this.errorColor = resolveThemeColor(ErrorColorResolver.getErrorColorAttr());
        } else {
            Context context = getContext();
            this.errorColor = context != null ? ContextResources.getColor(context, R$color.biometric_error_color) : 0;
        }
        this.secondaryTextColor = resolveThemeColor(android.R.attr.textColorSecondary);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes all pending callbacks and messages, so no reset runs while the
        // fragment is paused.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Previous state 0 with state 1 selects the plain fingerprint icon without animation, and
        // the prompt text is set again on every resume.
        this.viewModel.setPreviousDialogState(0);
        this.viewModel.setDialogState(1);
        this.viewModel.setHelpMessage(getString(R$string.fingerprint_dialog_touch_sensor));
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final Context builderContext = builder.getContext();
        // Relies on viewModel having been set in onCreate.
        builder.setTitle(this.viewModel.getTitle());
        View viewInflate = LayoutInflater.from(builderContext).inflate(R$layout.fingerprint_dialog_layout, null);
        TextView textView = (TextView) viewInflate.findViewById(R$id.fingerprint_subtitle);
        if (textView != null) {
            CharSequence subtitle = this.viewModel.getSubtitle();
            // Visibility 8 is View.GONE and 0 is View.VISIBLE, so an empty or null subtitle takes
            // no space in the layout.
            if (TextUtils.isEmpty(subtitle)) {
                textView.setVisibility(8);
            } else {
                textView.setVisibility(0);
                textView.setText(subtitle);
            }
        }
        TextView textView2 = (TextView) viewInflate.findViewById(R$id.fingerprint_description);
        if (textView2 != null) {
            CharSequence description = this.viewModel.getDescription();
            if (TextUtils.isEmpty(description)) {
                textView2.setVisibility(8);
            } else {
                textView2.setVisibility(0);
                textView2.setText(description);
            }
        }
        // Either view may be null if the layout lacks it; updateIcon, updateTextColor and
        // updateMessage check for that and do nothing.
        this.iconView = (ImageView) viewInflate.findViewById(R$id.fingerprint_icon);
        this.errorView = (TextView) viewInflate.findViewById(R$id.fingerprint_error);
        // When the allowed authenticators include device credential, the button shows the password
        // option instead of the caller's negative text. Either way, pressing it only sets a flag
        // on the view model.
        builder.setNegativeButton(AuthenticatorUtils.allowsDeviceCredential(this.viewModel.getAllowedAuthenticators()) ? getString(R$string.confirm_device_credential_password) : this.viewModel.getNegativeButtonText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FingerprintDialogFragment.this.viewModel.setNegativeButtonPressed(true);
            }
        });
        builder.setView(viewInflate);
        Dialog dialog = builder.create();
        // Touches outside the dialog do not cancel it; cancellation from other paths, such as the
        // back key, still reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Maps a (previous, current) state pair to an icon. The pairs (0,1), (2,1) and (1,3) give the
     * fingerprint icon and (1,2) gives the error icon. Any other pair returns null, so updateIcon
     * leaves the icon and previous state unchanged. Null is also returned when there is no
     * context.
     */
    public final Drawable getIconDrawable(int i, int i2) {
        int iconRes;
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (i == 0 && i2 == 1) {
            iconRes = R$drawable.fingerprint_dialog_fp_icon;
        } else if (i == 1 && i2 == 2) {
            iconRes = R$drawable.fingerprint_dialog_error;
        } else if (i == 2 && i2 == 1) {
            iconRes = R$drawable.fingerprint_dialog_fp_icon;
        } else {
            if (i != 1 || i2 != 3) {
                return null;
            }
            iconRes = R$drawable.fingerprint_dialog_fp_icon;
        }
        return ContextResources.getDrawable(context, iconRes);
    }

    /**
     * Resolves the attribute through the fragment's theme, then reads the colour from the style
     * whose id is in typedValue.data. Returns 0 when the fragment is detached or the attribute
     * yields no colour. The TypedArray is recycled before returning.
     */
    public final int resolveThemeColor(int i) {
        Context context = getContext();
        Context activity = getActivity();
        if (context == null || activity == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(i, typedValue, true);
        TypedArray typedArrayObtainStyledAttributes = activity.obtainStyledAttributes(typedValue.data, new int[]{i});
        int color = typedArrayObtainStyledAttributes.getColor(0, 0);
        typedArrayObtainStyledAttributes.recycle();
        return color;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Cancellation is only recorded as a flag on the shared view model.
        this.viewModel.setDialogCancelled(true);
    }

    public void resetHelpMessage() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Setting state 1 and the prompt text goes through the same observers as any other change.
        this.viewModel.setDialogState(1);
        this.viewModel.setHelpMessage(context.getString(R$string.fingerprint_dialog_touch_sensor));
    }

    public final boolean isErrorTransition(int i, int i2) {
        // True for (1,2) and (2,1); false for (0,1) and every other pair.
        return (i == 0 && i2 == 1) ? false : i == 1 && i2 == 2 ? true : i == 2 && i2 == 1;
    }

    public void updateIcon(int state) {
        Drawable iconDrawable;
        if (this.iconView == null) {
            return;
        }
        int previousState = this.viewModel.getPreviousDialogState();
        if ((iconDrawable = getIconDrawable(previousState, state)) == null) {
            return;
        }
        this.iconView.setImageDrawable(iconDrawable);
        // Only the (1,2) and (2,1) transitions animate, and AnimatedIconHelper starts the drawable
        // only if it is an AnimatedVectorDrawable; other drawables are shown still.
        if (isErrorTransition(previousState, state)) {
            AnimatedIconHelper.startAnimation(iconDrawable);
        }
        // Recorded only after an icon was chosen, so the next transition is judged from the last
        // state that changed the icon.
        this.viewModel.setPreviousDialogState(state);
    }

    public void updateTextColor(int state) {
        if (this.errorView == null) {
            return;
        }
        // State 2 uses the error colour; every other state uses the secondary text colour resolved
        // in onCreate.
        this.errorView.setTextColor(state == 2 ? this.errorColor : this.secondaryTextColor);
    }

    public void updateMessage(CharSequence charSequence) {
        if (this.errorView == null) {
            return;
        }
        this.errorView.setText(charSequence);
    }

    public static class AnimatedIconHelper {
        public static void startAnimation(Drawable drawable) {
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            }
        }
    }

    public static class ErrorColorResolver {
        public static int getErrorColorAttr() {
            return R$attr.colorError;
        }
    }
}
