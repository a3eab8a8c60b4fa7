/*
 * Second step of a password reset: the user enters a verification code sent to an account, plus a
 * new password that goes to the account business layer. onCreate reads the account and its type
 * from the launching intent and starts a 60-second countdown that blocks resending. Clicks fire
 * asynchronous requests whose results come back to the shared handler as codes 101 (code sent) and
 * 104 (reset done), while 112 drives the once-a-second countdown.
 */
package com.beltelix.app.wedevotebible.user;

import app.core.AccountInputUtils;
import app.core.AppStrings;
import app.core.BusinessLocator;
import app.core.LoadingDialog;
import app.core.MessageUtils;
import app.core.WeakHandler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.lib.businesslayer.AccountBl;
import com.beltelix.app.lib.businesslayer.AccountType;
import com.beltelix.app.lib.businesslayer.VerificationCodePurpose;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

public class ResetPasswordSecondActivity extends RootActivity implements View.OnClickListener {
    public EditText verifyCodeEdit;
    public Button waitButton;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public ImageView showPasswordImage;
    public ImageView showConfirmImage;
    public TextView confirmTextView;
    public TextView errorPromptView;

    public String account;
    public AccountType accountType;

    /**
     * Seconds left before another code can be requested; only onCreate and the handler change it,
     * and the resend button stays disabled while it is above zero.
     */
    public int countdown;
    /**
     * Created on the first valid confirm click and reused afterward; shown while a reset request
     * runs and dismissed when its 104 result arrives.
     */
    public LoadingDialog progressDialog = null;
    /**
     * Both start true and each flips on its eye icon click, then is passed to
     * setPasswordVisibility for the matching field.
     */
    public boolean passwordVisible = true;
    public boolean confirmVisible = true;

    // 112: countdown tick, 101: verification code request result, 104: password reset result
    public final WeakHandler<ResetPasswordSecondActivity> handler = new WeakHandler<ResetPasswordSecondActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 112) {
                if (!getOwner().isFinishing()) {
                    // Reschedules only while time remains, so a count of 1 becomes 0 with no
                    // further tick and the button re-enables; the chain then stops until a new
                    // code is sent.
                    if (getOwner().countdown > 0) {
                        getOwner().countdown--;
                        sendEmptyMessageDelayed(112, 1000);
                    }
                    getOwner().updateCountdownButton(getOwner().countdown);
                }
            } else if (msg.what == 101) {
                // An arg1 of 0 means success; any other value is an error code shown to the user.
                if (msg.arg1 == 0) {
                    getOwner().countdown = 60;
                    getOwner().updateCountdownButton(getOwner().countdown);
                    MessageUtils.showVerifyCodeSent(getOwner().account);
                    // A fresh tick chain here cannot overlap an old one, because the button that
                    // requests a code stays disabled until the previous chain has run down to
                    // zero.
                    sendEmptyMessageDelayed(112, 1000);
                    // Stores the send time as whole seconds since the epoch under the
                    // passwordVerify key.
                    SPSingleton.getInstance().putInt("passwordVerify", (int) (System.currentTimeMillis() / 1000));
                } else {
                    MessageUtils.showErrorCode(getOwner(), msg.arg1);
                }
            } else if (msg.what == 104) {
                // Closed before either outcome, so after a failed reset the user can edit the
                // fields and try again.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg.arg1 == 0) {
                    MessageUtils.showToast(AppStrings.instance.passwordResetSuccessTip(), false);
                    getOwner().setResult(200);
                    getOwner().finish();
                } else {
                    MessageUtils.showErrorCode(getOwner(), msg.arg1);
                }
            }
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_by_mobile);
        initViews();
        account = getIntent().getStringExtra("account");
        accountType = (AccountType) getIntent().getSerializableExtra("accountType");
        // Listeners are bound after initViews because they use the view fields it assigns.
        bindClicks();

        MessageUtils.setPasswordVisibility(passwordVisible, showPasswordImage, newPasswordEdit);
        MessageUtils.setPasswordVisibility(passwordVisible, showConfirmImage, confirmPasswordEdit);

        // The countdown starts as soon as the screen opens, so resending is blocked for the first
        // 60 seconds; the button is updated at once and the first tick runs one second later.
        countdown = 60;
        handler.sendEmptyMessageDelayed(112, 1000);
        updateCountdownButton(countdown);
        // Replaces the generic prompt set in initViews with one naming the account.
        errorPromptView.setText(AppStrings.instance.accountSentPrefix() + account);
    }

    public void initViews() {
        verifyCodeEdit = (EditText) findViewById(R.id.find_password_verify_code_EditText);
        verifyCodeEdit.setHint(AppStrings.instance.verifyCodeHint());
        waitButton = (Button) findViewById(R.id.find_password_wait_TextView);
        waitButton.setText(AppStrings.instance.waitButtonText());
        newPasswordEdit = (EditText) findViewById(R.id.find_password_new_password_EditText);
        newPasswordEdit.setHint(AppStrings.instance.newPasswordHint());
        confirmPasswordEdit = (EditText) findViewById(R.id.find_password_confirm_password_EditText);
        confirmPasswordEdit.setHint(AppStrings.instance.confirmPasswordHint());
        showPasswordImage = (ImageView) findViewById(R.id.find_password_show_password_ImageView);
        showConfirmImage = (ImageView) findViewById(R.id.find_password_show_confirm_ImageView);
        confirmTextView = (TextView) findViewById(R.id.find_password_confirm_TextView);
        confirmTextView.setText(AppStrings.instance.confirmText());
        errorPromptView = (TextView) findViewById(R.id.find_password_verify_error_prompt_TextView);
        errorPromptView.setText(AppStrings.instance.verifyErrorPrompt());

        CommTopTitleLayout titleLayout = (CommTopTitleLayout) findViewById(R.id.find_password_title_layout);
        titleLayout.setTitle(AppStrings.instance.resetPasswordTitle());
    }

    public final void bindClicks() {
        waitButton.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        showPasswordImage.setOnClickListener(this);
        showConfirmImage.setOnClickListener(this);
    }

    /**
     * Uses the parameter, not the field: positive values show the formatted remaining seconds and
     * disable the button, while zero or below restore the default label and enable it.
     */
    public final void updateCountdownButton(int countdown) {
        if (countdown > 0) {
            waitButton.setText(String.format(AppStrings.instance.countdownFormat(), countdown));
            waitButton.setEnabled(false);
        } else {
            waitButton.setText(AppStrings.instance.waitButtonText());
            waitButton.setEnabled(true);
        }
    }

    @Override public void onClick(View v) {
        if (v == waitButton) {
            // An empty account only shows a tip; MOBILE uses the mobile request and every other
            // type, including null, takes the email path, both tagged 101 for the handler.
            if (account.length() > 0) {
                AccountBl accountBl = BusinessLocator.getAccountBl();
                if (accountType == AccountType.MOBILE) {
                    accountBl.getMobileVerificationCode(101, VerificationCodePurpose.RESET_PASSWORD,
                            account, AccountInputUtils.callbackOf(handler));
                } else {
                    accountBl.getEmailVerificationCode(101, VerificationCodePurpose.RESET_PASSWORD,
                            account, AccountInputUtils.callbackOf(handler));
                }
            } else {
                MessageUtils.showToast(AppStrings.instance.accountEmptyTip(), false);
            }
        } else if (v == confirmTextView) {
            String password1 = newPasswordEdit.getText().toString();
            String password2 = confirmPasswordEdit.getText().toString();
            // The two fields must match before the password rule check runs; only when both pass
            // is the dialog shown and the request sent.
            if (password1.equals(password2)) {
                if (MessageUtils.checkPassword(this, password1)) {
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, AppStrings.instance.resettingTip());
                    }
                    // Not cancelable, so the dialog stays up until the 104 result dismisses it.
                    progressDialog.setCancelable(false);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    AccountBl accountBl = BusinessLocator.getAccountBl();
                    if (accountType == AccountType.MOBILE) {
                        accountBl.resetMobilePassword(104, account, newPasswordEdit.getText().toString(),
                                verifyCodeEdit.getText().toString(), AccountInputUtils.callbackOf(handler));
                    } else {
                        accountBl.resetEmailPassword(104, account, newPasswordEdit.getText().toString(),
                                verifyCodeEdit.getText().toString(), AccountInputUtils.callbackOf(handler));
                    }
                } else {
                    verifyCodeEdit.requestFocus();
                }
            } else {
                MessageUtils.showToast(AppStrings.instance.passwordMismatchTip(), false);
            }
        } else if (v == showPasswordImage) {
            // The assignment flips the field and passes the new value in one step.
            MessageUtils.setPasswordVisibility(passwordVisible = !passwordVisible, showPasswordImage, newPasswordEdit);
        } else if (v == showConfirmImage) {
            MessageUtils.setPasswordVisibility(confirmVisible = !confirmVisible, showConfirmImage, confirmPasswordEdit);
        }
    }
}
