/*
 * First step of a password reset: the user enters a mobile number or email, the activity requests
 * a reset verification code, and on success opens the second step with that account. A tab
 * switcher picks the account type, changing the hint and country-code visibility and swapping the
 * typed text with the text kept for the other tab. The code request reports through an
 * AccountInterfaceTransfer callback that is posted to the UI thread into onVerifyResult. Result
 * 200 from the second step closes this screen with 200. Result 517 from the country picker shows
 * and stores the chosen code.
 */
package com.beltelix.app.wedevotebible.user;

import app.core.AccountInputUtils;
import app.core.AccountTypeSwitcher;
import app.core.AppStrings;
import app.core.BusinessLocator;
import app.core.MessageUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.lib.businesslayer.AccountBl;
import com.beltelix.app.lib.businesslayer.AccountInterfaceTransfer;
import com.beltelix.app.lib.businesslayer.AccountType;
import com.beltelix.app.lib.businesslayer.VerificationCodePurpose;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

/**
 * 重置密码
 * 
 */
public class ResetPasswordFirstActivity extends RootActivity implements
        View.OnClickListener {

    public EditText accountInput;
    public Button nextButton;
    public ImageView clearButton;
    public ProgressDialog progressDialog;
    public View countryCodeLayout;
    public TextView countryCodeText;
    
    /**
     * Text typed under the other tab; each tab switch swaps it with the field, so each account
     * type keeps its own input.
     */
    public String lastInput = "";
    /**
     * Starts as MOBILE to match tab 0 and the mobile hint set in initViews.
     */
    public AccountType accountType = AccountType.MOBILE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_first_step);
        this.initViews();
        this.bindListeners();
        // Hidden until text exists; afterTextChanged shows it only for non-empty input.
        this.clearButton.setVisibility(View.GONE);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(AppStrings.INSTANCE.progressMessage());

        AccountTypeSwitcher accountSwitcher = new AccountTypeSwitcher(this, new AccountTypeSwitcher.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {//手机号
                    countryCodeLayout.setVisibility(View.VISIBLE);
                    accountInput.setHint(AppStrings.INSTANCE.mobileHint());
                    accountType = AccountType.MOBILE;
                } else {//邮件
                    countryCodeLayout.setVisibility(View.GONE);
                    accountInput.setHint(AppStrings.INSTANCE.emailHint());
                    accountType = AccountType.EMAIL;
                }
                String input = accountInput.getText().toString();
                // Example: type "123" on mobile, switch to email: the field gets the earlier
                // lastInput ("" at first) and lastInput becomes "123"; switching back restores
                // "123".
                accountInput.setText(lastInput);
                lastInput = input;
            }
        });
        accountSwitcher.setTitles(AppStrings.INSTANCE.mobileHint(), AppStrings.INSTANCE.emailHint());
        // Uses the country code saved under "defaultCountry", falling back to the device default
        // when none is saved.
        this.countryCodeText.setText(SPSingleton
                .getInstance().getString("defaultCountry", AccountInputUtils.getDefaultCountryCode(this)));

        // Callers can pass "fromEmail" true to open on the email tab.
        if (this.getIntent().getBooleanExtra("fromEmail", false)) {
            accountSwitcher.setSelectedIndex(1);
        }
    }

    public void initViews() {
        this.accountInput = this
                .findViewById(R.id.reset_password_user_account_EditText);
        this.accountInput.setHint(AppStrings.INSTANCE.mobileHint());

        this.nextButton = this.findViewById(R.id.reset_password_next_button);
        this.nextButton.setText(AppStrings.INSTANCE.nextLabel());

        this.clearButton = this
                .findViewById(R.id.reset_password_clear_input_ImageView);
        this.countryCodeLayout = this
                .findViewById(R.id.login_user_country_code_layout);
        this.countryCodeText = this
                .findViewById(R.id.login_user_country_code_TextView);

        CommTopTitleLayout topTitle = this
                .findViewById(R.id.reset_password_title_layout);
        topTitle.setTitle(AppStrings.INSTANCE.resetPasswordTitle());
    }

    public final void bindListeners() {
        this.nextButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.countryCodeLayout.setOnClickListener(this);
        this.accountInput.addTextChangedListener(this.inputWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            // The second step finished the reset, so 200 is passed on to this screen's caller and
            // this step closes.
            this.setResult(200);
            this.finish();
        } else if (resultCode == 517) {
            // A missing intent leaves the shown and saved code unchanged; a returned code becomes
            // the default for later visits.
            if (data != null) {
                String code = data.getStringExtra("CountryCode");
                this.countryCodeText.setText(code);
                SPSingleton.getInstance().putString("defaultCountry", code);
            }
        }
    }

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the field has text.
            ResetPasswordFirstActivity.this.clearButton.setVisibility(s
                    .length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == this.clearButton) {
            this.accountInput.setText("");
        } else if (v == this.nextButton) {
            // Invalid input gets a message for the current account type and no request is sent.
            if (!isInputValid()) {
                if (this.accountType == AccountType.MOBILE) {
                    MessageUtils.showMessage(AppStrings.INSTANCE.invalidMobileMessage(), false);
                } else {
                    MessageUtils.showMessage(AppStrings.INSTANCE.invalidEmailMessage(), false);
                }
                return;
            }

            // The dialog stays up until onVerifyResult dismisses it.
            this.progressDialog.show();
            AccountInterfaceTransfer transfer =
                            new AccountInterfaceTransfer() {
                                @Override
                                public int saveInterfaceResult(
                                        final int requestType,
                                        final int resultCode,
                                        String msgErr) {
                                    // The callback's thread is not assumed; view work is posted to
                                    // the UI thread before onVerifyResult runs.
                                    ResetPasswordFirstActivity.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    ResetPasswordFirstActivity.this.onVerifyResult(resultCode);
                                                }
                                            });
                                    return 0;
                                }

                                @Override
                                public int saveSyncResult(int requestType,
                                        int resultCode, String msg) {
                                    return 0;
                                }
                            };
            AccountBl accountBl = BusinessLocator.accountBl();
            if (this.accountType == AccountType.EMAIL) {
                // Email requests send the raw input, while mobile requests prefix the country code
                // to the number.
                accountBl.getEmailVerificationCode(101,
                        VerificationCodePurpose.RESET_PASSWORD, this.accountInput.getText().toString(), transfer);
            } else if (this.accountType == AccountType.MOBILE) {
                String countryCode = AccountInputUtils.getCountryCode(this.countryCodeText);
                // The same country code plus number form is later passed as "account" in
                // onVerifyResult.
                String mobile = countryCode + this.accountInput.getText().toString();
                accountBl.getMobileVerificationCode(101,
                        VerificationCodePurpose.RESET_PASSWORD, mobile, transfer);
            }
        } else if (v == this.countryCodeLayout) {
            Intent intent = new Intent(ResetPasswordFirstActivity.this, CountryCodeChooseActivity.class);
            this.startActivityForResult(intent, 517);
        }
    }

    public final void onVerifyResult(int result) {
        // A result that arrives after the screen began finishing is dropped, so no dialog or
        // activity is started on a closing screen.
        if (this.isFinishing()) {
            return;
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Zero means the code was sent; any other value is handed to MessageUtils.showError.
        if (result == 0) {
            Intent intent = new Intent();
            intent.setClass(this, ResetPasswordSecondActivity.class);
            intent.putExtra("accountType", this.accountType);
            if (this.accountType == AccountType.MOBILE) {
                String mobile = AccountInputUtils.getCountryCode(this.countryCodeText)
                        + this.accountInput.getText().toString();
                intent.putExtra("account", mobile);
            } else {
                intent.putExtra("account", this.accountInput.getText()
                        .toString());
            }
            // onActivityResult reacts to result code 200 from the second step, not to this request
            // code.
            this.startActivityForResult(intent,
                    200);
        } else {
            MessageUtils.showError(this, result);
        }
    }

    public final boolean isInputValid() {
        String input = this.accountInput.getText().toString();
        if (this.accountType == AccountType.MOBILE) {
            String countryCode = AccountInputUtils.getCountryCode(this.countryCodeText);
            return AccountInputUtils.isValidMobile(countryCode, input);
        }
        if (this.accountType == AccountType.EMAIL) {
            return AccountInputUtils.isValidEmail(input);
        }
        // Any account type other than MOBILE or EMAIL counts as invalid.
        return false;
    }
}
