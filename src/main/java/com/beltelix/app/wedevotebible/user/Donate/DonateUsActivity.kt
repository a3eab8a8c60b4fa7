/*
 * Runs a donation screen where the user picks or types an amount, chooses a payment method and
 * starts a payment: execute first creates an order through ClassicDonationBl, then hands the order
 * to StripePaymentUtil (Alipay or card) or PaypalPaymentHelper. onCreate binds the views and
 * initializes the Stripe configuration. It then restores the last pay type from SPSingleton, shows
 * or hides methods according to system parameters, and loads the preset amounts, for some locales
 * after fetching a daily-cached exchange rate. The fields amount and payType are shared by the
 * click handlers, the text watchers and execute, and the handlers that change them end by calling
 * updatePayButton. The paying flag stops a second payment from starting, and results from both
 * helpers reach payCallback, which clears the flag.
 */
package com.beltelix.app.wedevotebible.user.Donate

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.CurrencyFormatter
import app.core.DateUtil
import app.core.DonationAdapter
import app.core.ClassicDonationBl
import app.core.FileSizeFormatter
import app.core.JsonUtils
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.PayButtonChecker
import app.core.PaymentCallback
import app.core.PaypalPaymentHelper
import app.core.ServiceLocator
import app.core.Strings
import app.core.getClassicDonationBl
import app.core.getSystemBl
import app.core.StripeConfig
import app.core.ThemeUtils
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.tools.interfaceimpl.TextWatcherImpl
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.google.gson.reflect.TypeToken
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.CardBrand
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.model.ClassicDonationOptionEntity
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

class DonateUsActivity : RootActivity(), View.OnClickListener {
    private lateinit var recordView: TextView
    private lateinit var moneyGridView: GridView
    private lateinit var chooseOtherLayout: GroupImageTextLayout
    private lateinit var inputEditText: EditText
    private lateinit var inputContainerLayout: FrameLayout
    private lateinit var moneyTextView: TextView
    private lateinit var alipayMethodLayout: GroupImageTextLayout
    private lateinit var payPalMethodLayout: GroupImageTextLayout
    private lateinit var cardMethodLayout: GroupImageTextLayout
    private lateinit var otherMethodLayout: GroupImageTextLayout
    private lateinit var useOtherCardsLayout: GroupImageTextLayout
    private lateinit var alipayCheckBox: CheckBox
    private lateinit var payPalCheckBox: CheckBox
    private lateinit var cardCheckBox: CheckBox
    private lateinit var otherCheckBox: CheckBox
    private lateinit var executePayButton: Button
    private lateinit var donationAdapter: DonationAdapter
    private lateinit var progressDialog: LoadingDialog
    private lateinit var donationBl: ClassicDonationBl
    /**
     * Created in onCreate with payCallback and used for Alipay and card payments, for checking a
     * saved card, and for forwarding activity results.
     */
    private var paymentHelper: StripePaymentUtil? = null
    /**
     * Stays null until the first PayPal payment, when initPaymentSession creates it, so every use
     * checks for null first.
     */
    private var paymentSession: PaypalPaymentHelper? = null

    /**
     * Set once execute commits to a payment and cleared by a result, a failed order, a cancelled
     * activity result or a new intent; while it is set, execute returns at once.
     */
    private var paying = false
    /**
     * Time of the last execute call that passed validation; used for a 1500 ms throttle.
     */
    private var lastExecuteTime: Long = 0
    /**
     * Lets only the first focus on the input clear the field and the grid selection; after that,
     * focus keeps whatever was typed.
     */
    private var amountEditable = true
    /**
     * Exchange rates keyed by currency code, such as "CNY". loadRate fills them and
     * formatAmountWithCurrency reads them.
     */
    private val rates = HashMap<String, Float>()
    /**
     * Holds "ALIPAY", "PAYPAL", "CREDIT_CARD" or "OTHER" and is stored under "PayType" so the
     * choice survives restarts.
     */
    private var payType = ""
    /**
     * Amount as text, from a grid cell, the input field or the default option; an empty string
     * means nothing is chosen.
     */
    private var amount = ""

    /**
     * Resolved once; it decides which exchange rate is loaded in setupPaymentMethods and shown in
     * formatAmountWithCurrency.
     */
    private val locale: String = LanguageUtils.resolveLanguageCode()

    /**
     * Exposes payCallback so the PayPal wrapper in initPaymentSession can forward its results to
     * the same handler.
     */
    val paymentCallback: PaymentCallback
        get() = payCallback

    /**
     * Result codes are handled as follows. 1 redraws the card row (a saved card may now exist),
     * shows the success toast, opens DonationResultActivity with true and closes this screen. 0
     * shows the failure toast and the result page with false. 2 only shows the interruption toast,
     * and -1 shows progressFailed. Any other code only clears paying, and the dialog is dismissed
     * in every case.
     */
    private val payCallback = object : PaymentCallback {
        override fun onPaymentResult(orderId: String, pass: Int) {
            updatePayingState(false)
            when (pass) {
                1 -> {
                    refreshPaymentMethods()
                    ToastUtils.showToast(LocalizedStrings.donateSuccessMessage, false)
                    DonationResultActivity.start(this@DonateUsActivity, true)
                    // Called after the result activity starts, so the donate screen leaves the
                    // stack and the result page stays visible.
                    this@DonateUsActivity.onBackPressed()
                }
                0 -> {
                    ToastUtils.showToast(LocalizedStrings.messageDonateFailure, false)
                    DonationResultActivity.start(this@DonateUsActivity, false)
                }
                2 -> {
                    ToastUtils.showToast(LocalizedStrings.paymentInterruptionToast, false)
                }
                -1 -> {
                    ToastUtils.showToast(Strings.progressFailed, false)
                }
            }
            progressDialog.dismiss()
        }

        override fun onPaymentStarted() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, setup stops before any lateinit field is set, which is
        // why onResume and onNewIntent repeat the same check.
        if (launchLoading()) return

        setContentView(R.layout.activity_donate_us_layout)
        bindViews()
        donationBl = ServiceLocator.getClassicDonationBl()
        donationAdapter = DonationAdapter()
        moneyGridView.setAdapter(donationAdapter)
        progressDialog = LoadingDialog(this, LocalizedStrings.messageStatusPaying)

        // Starts with the card key. execute calls init again with the Alipay or card key before
        // each Stripe payment, because both share one PaymentConfiguration.
        PaymentConfiguration.init(APP.getContext(), StripeConfig.cardPublishableKey())
        paymentHelper = StripePaymentUtil(this, payCallback)
        // true means the payment is still running, so the dialog stays up; false ends it and
        // re-checks the saved card.
        paymentHelper!!.setResultCallback { refreshSdk -> onPaymentCallback(refreshSdk) }

        // Falls back to "PAYPAL" when nothing is stored; setupPaymentMethods can still replace a
        // type whose row is hidden.
        payType = SPSingleton.getDefault().getString("PayType", "PAYPAL")!!
        setupPaymentMethods()
        bindClickListeners()

        val data: Uri? = intent.data
        // A launch whose data host is "paypalpay" is reported as code -1, which shows the
        // progressFailed toast and dismisses the dialog.
        if (data != null && data.host == "paypalpay") {
            payCallback.onPaymentResult("", -1)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (APP.isStarting() || launchLoading()) return
        setIntent(intent)
        // Runs after setIntent, so handleNewIntent reads the new intent rather than the launching
        // one.
        handleNewIntent()
    }

    override fun onResume() {
        super.onResume()
        if (launchLoading()) return
        refreshPaymentMethods()
        // A flag still set on resume means the user came back without any result. It is cleared,
        // and the PayPal helper, if it exists, shows its network error dialog.
        if (paying) {
            paying = false
            if (paymentSession != null) {
                paymentSession!!.showNetworkErrorDialog()
            }
        }
    }

    /**
     * Only sets the flag; the dialog and the button are left to the caller.
     */
    fun updatePayingState(isPaying: Boolean) {
        paying = isPaying
    }

    /**
     * Both branches redraw the card row. true keeps the dialog and resets its text to the paying
     * message; false closes the dialog, clears paying and re-validates the saved card through
     * queryCardSupport.
     */
    private fun onPaymentCallback(refreshRefreshPaymentMethods: Boolean) {
        if (refreshRefreshPaymentMethods) {
            refreshPaymentMethods()
            progressDialog.setLoadingText(LocalizedStrings.messageStatusPaying)
        } else {
            refreshPaymentMethods()
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            paying = false
            queryCardSupport()
        }
    }

    /**
     * Whatever the result, the card row is redrawn from the stored card state.
     */
    private fun onCardSupportResult(refreshResult: Boolean) {
        refreshPaymentMethods()
    }

    /**
     * Must run before any other method reads the lateinit views. The button first gets the Alipay
     * label, and selectPayType in setupPaymentMethods replaces it with the label of the current
     * type.
     */
    fun bindViews() {
        recordView = findViewById(R.id.donation_record_view)
        recordView.setText(LocalizedStrings.viewDonationRecord)
        moneyGridView = findViewById(R.id.donation_amount_GridView)
        chooseOtherLayout = findViewById(R.id.donation_other_amount_Layout)
        inputContainerLayout = findViewById(R.id.donation_input_layout)
        inputEditText = findViewById(R.id.donation_input_EditText)
        inputEditText.setHint(Strings.donationAmountMinimumPlaceholder)
        moneyTextView = findViewById(R.id.donation_money_TextView)
        alipayMethodLayout = findViewById(R.id.donation_method_alipay_Layout)
        alipayMethodLayout.setText(LocalizedStrings.alipayPaymentText)
        payPalMethodLayout = findViewById(R.id.donation_method_paypal_Layout)
        payPalMethodLayout.setText(Strings.paymentPaypal)
        cardMethodLayout = findViewById(R.id.donation_method_card_Layout)
        cardMethodLayout.setText(Strings.textPaymentCreditcard)
        otherMethodLayout = findViewById(R.id.donation_method_other_Layout)
        otherMethodLayout.setText(Strings.otherPaymentLabel)
        useOtherCardsLayout = findViewById(R.id.donation_use_other_cards_Layout)
        useOtherCardsLayout.setText(LocalizedStrings.switchCreditCardText)
        alipayCheckBox = findViewById(R.id.donation_method_alipay_check_status_CheckBox)
        payPalCheckBox = findViewById(R.id.donation_method_paypal_check_status_CheckBox)
        cardCheckBox = findViewById(R.id.donation_method_card_check_status_CheckBox)
        otherCheckBox = findViewById(R.id.donation_method_other_check_status_CheckBox)
        executePayButton = findViewById(R.id.donation_execute_pay_button)

        chooseOtherLayout.setText(Strings.amountOther)
        val selectAmount: TextView = findViewById(R.id.donation_select_amount_TextView)
        selectAmount.setText(LocalizedStrings.selectAmount)
        val donateCount: TextView = findViewById(R.id.donation_donate_count)
        donateCount.setText(Strings.amountOtherLabel)
        val payMethod: TextView = findViewById(R.id.donation_pay_method_TextView)
        payMethod.setText(LocalizedStrings.paymentText)
        executePayButton.setText(LocalizedStrings.alipayPaymentText)
        // Checks the button with amount still empty, before any options are loaded.
        updatePayButton(amount)
    }

    private fun bindClickListeners() {
        recordView.setOnClickListener(this)
        chooseOtherLayout.setOnClickListener(this)
        alipayMethodLayout.setOnClickListener(this)
        payPalMethodLayout.setOnClickListener(this)
        cardMethodLayout.setOnClickListener(this)
        executePayButton.setOnClickListener(this)
        otherMethodLayout.setOnClickListener(this)
        inputEditText.setOnClickListener(this)
        useOtherCardsLayout.setOnClickListener(this)
        // The check boxes ignore taps, so only the row layouts change the method, through onClick
        // and selectPayType, which clears all four before checking one.
        alipayCheckBox.setClickable(false)
        payPalCheckBox.setClickable(false)
        cardCheckBox.setClickable(false)
        otherCheckBox.setClickable(false)

        donationAdapter.setOnViewClickListener(object : OnViewClickListener {
            override fun <T> onViewClick(v: View, str: String, t: T) {
                // When the input is visible the picked value is copied into it, which fires the
                // text watcher again with the same text.
                amount = t.toString()
                if (inputContainerLayout.visibility == View.VISIBLE) {
                    inputEditText.setText(t.toString())
                }
                updateAmount(amount)
            }
        })

        inputEditText.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable) {
                amount = s.toString()
                // Typed text also selects the matching grid cell. An empty field, or text that is
                // not a number, resets the selection to 0 and shows no amount.
                val typedValue = amount.toFloatOrNull()
                if (typedValue != null) {
                    // Typing "12.5", for example, selects 12.5 in the grid and shows it; the grid
                    // decides whether any cell matches.
                    donationAdapter.setSelectedAmount(typedValue)
                } else {
                    donationAdapter.setSelectedAmount(0f)
                }
                updateAmount(if (typedValue != null) amount else "")
            }
        })

        // On first focus only, the selection resets to 0 and amount takes that value as text.
        // Clearing the field then fires the text watcher, which sets amount to empty and shows
        // "--".
        inputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && amountEditable) {
                donationAdapter.setSelectedAmount(0f)
                amount = donationAdapter.getSelectedAmount().toString()
                inputEditText.setText("")
                amountEditable = false
            }
        }
    }

    /**
     * Taps are told apart by view identity. The other-amount row shows or hides the input and
     * turns its arrow by 90 degrees.
     */
    override fun onClick(v: View) {
        if (v === recordView) {
            DonateRecordActivity.start(this)
        } else if (v === chooseOtherLayout) {
            if (inputContainerLayout.visibility == View.VISIBLE) {
                inputContainerLayout.visibility = View.GONE
                chooseOtherLayout.getImageView().setRotation(0f)
            } else {
                inputContainerLayout.visibility = View.VISIBLE
                chooseOtherLayout.getImageView().setRotation(90f)
            }
        } else if (v === alipayMethodLayout) {
            selectPayType("ALIPAY")
        } else if (v === payPalMethodLayout) {
            selectPayType("PAYPAL")
        } else if (v === cardMethodLayout) {
            selectPayType("CREDIT_CARD")
        } else if (v === otherMethodLayout) {
            selectPayType("OTHER")
        } else if (v === useOtherCardsLayout) {
            // Switching to another card forces the card sheet through execute(true) even when a
            // saved card exists.
            selectPayType("CREDIT_CARD")
            execute(true)
        } else if (v === executePayButton) {
            execute()
        }
    }

    /**
     * An empty amount shows "--". Other text must parse as a number, because toFloat throws
     * otherwise. The text is a currency prefix from the adapter's currency, followed by
     * formatAmountWithCurrency.
     */
    fun updateAmount(amount: String) {
        if (amount.length == 0) {
            moneyTextView.setText("--")
        } else {
            val localCurrencyPrefix = FileSizeFormatter.formatCurrencyPrefix(donationAdapter.getCurrency(), amount.toFloat())
            moneyTextView.setText(localCurrencyPrefix + formatAmountWithCurrency(amount))
        }
        updatePayButton(amount)
    }

    /**
     * Clears all four check boxes, then checks the one that matches and relabels the button. A
     * type outside the four leaves all of them unchecked and the label unchanged, but is still
     * stored.
     */
    fun selectPayType(type: String) {
        alipayCheckBox.setChecked(false)
        payPalCheckBox.setChecked(false)
        cardCheckBox.setChecked(false)
        otherCheckBox.setChecked(false)
        when (type) {
            "ALIPAY" -> {
                alipayCheckBox.setChecked(true)
                executePayButton.setText(LocalizedStrings.alipayPaymentText)
            }
            "PAYPAL" -> {
                payPalCheckBox.setChecked(true)
                executePayButton.setText(Strings.paymentPaypal)
            }
            "CREDIT_CARD" -> {
                cardCheckBox.setChecked(true)
                executePayButton.setText(Strings.textPaymentCreditcard)
            }
            "OTHER" -> {
                otherCheckBox.setChecked(true)
                executePayButton.setText(Strings.donation)
            }
        }
        // Stored so the next onCreate starts with this type.
        SPSingleton.getDefault().putString("PayType", type)
        payType = type
        updatePayButton(amount)
    }

    /**
     * With a saved Stripe method, the row shows the brand name and last four digits; brand "visa"
     * with last4 "4242" gives "Visa 4242". If either part is empty, the generic card label is
     * used. The icon changes only when getCardIconRes returns a non-zero id.
     */
    private fun refreshPaymentMethods() {
        if (StripePaymentUtil.hasSavedPaymentMethod()) {
            val brand = StripePaymentUtil.getSavedCardBrand()
            val last4 = StripePaymentUtil.getSavedCardLast4()
            val displayText = if (brand.length > 0 && last4.length > 0) {
                getCardBrandName(brand) + " " + last4
            } else {
                Strings.textPaymentCreditcard
            }
            cardMethodLayout.setText(displayText)
            val iconRes = getCardIconRes(brand)
            if (iconRes != 0) {
                cardMethodLayout.setImageByResId(iconRes)
            }
        } else {
            showDefaultCardMethod()
        }
        // The button is re-checked because PayButtonChecker receives whether a saved method
        // exists.
        updatePayButton(amount)
    }

    fun queryCardSupport() {
        // Runs only when a saved method exists and the helper has been created.
        if (StripePaymentUtil.hasSavedPaymentMethod() && paymentHelper != null) {
            paymentHelper!!.validateSavedPaymentMethod { refreshResult -> onCardSupportResult(refreshResult) }
        }
    }

    /**
     * Checks run in order: already paying, network, minimum amount, throttle, and then the "OTHER"
     * type. Returns true when it stops early and false once the order request is launched. For
     * example, "1.5" or "" shows the minimum toast.
     */
    fun execute(force: Boolean = false): Boolean {
        if (paying) return true
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
            return true
        }
        // The minimum donation is 2 in the adapter's currency. An empty amount, or text that is not
        // a number, counts as below it.
        if ((amount.toFloatOrNull() ?: 0f) < 2) {
            ToastUtils.showToastWithOptions(Strings.donationAmountMinimumPlaceholder, false, true)
            return true
        }
        // Placed after validation, so rejected taps do not restart the 1500 ms window. A second
        // valid tap within that window is ignored.
        if (System.currentTimeMillis() - lastExecuteTime < 1500) return true
        lastExecuteTime = System.currentTimeMillis()

        if (payType == "OTHER") {
            // "OTHER" only opens the server URL; paying is never set and no dialog appears.
            ToastUtils.launchUrl(donationBl.serverUrl())
            return true
        }

        // Set before the coroutine starts, so any tap during the order request returns at the
        // first check.
        paying = true
        progressDialog.show()
        progressDialog.setLoadingText(LocalizedStrings.messageLoadingContent())

        lifecycleScope.launch {
            // Any throwable from order creation is turned into null, so every failure takes the
            // same path below.
            val response = try {
                donationBl.createDonationOrder(amount.toFloat(), donationAdapter.getCurrency())
            } catch (e: Throwable) {
                null
            }
            // An empty or missing response clears paying, closes the dialog and shows the failure
            // toast; nothing is sent to a payment helper.
            if (response == null || response.length == 0) {
                updatePayingState(false)
                progressDialog.dismiss()
                ToastUtils.showToast(LocalizedStrings.messageDonateFailure, false)
                return@launch
            }
            // The response goes to the helper as the order reference. Card payments with force
            // open the card sheet, payments with a saved method charge it directly, and all others
            // start a new card payment. PayPal creates its session on first use.
            when (payType) {
                "ALIPAY" -> {
                    PaymentConfiguration.init(APP.getContext(), StripeConfig.alipayPublishableKey())
                    paymentHelper!!.startPayment("ALIPAY", response, amount.toFloat())
                }
                "CREDIT_CARD" -> {
                    PaymentConfiguration.init(APP.getContext(), StripeConfig.cardPublishableKey())
                    if (force) {
                        paymentHelper!!.openCardSheet()
                    } else if (StripePaymentUtil.hasSavedPaymentMethod()) {
                        progressDialog.setLoadingText(LocalizedStrings.messageStatusPaying)
                        paymentHelper!!.payWithSavedMethod(response, amount.toFloat())
                    } else {
                        paymentHelper!!.startPayment("CREDIT_CARD", response, amount.toFloat())
                    }
                }
                "PAYPAL" -> {
                    initPaymentSession()
                    if (paymentSession != null) {
                        paymentSession!!.executePayPalPayAction(response, amount, donationAdapter.getCurrency())
                    }
                }
            }
        }
        return false
    }

    /**
     * PayButtonChecker decides with the amount, the type and the saved-method state. The button is
     * enabled and tinted red with white text when payment is allowed, and neutral otherwise.
     */
    private fun updatePayButton(amount: String) {
        val canPay = PayButtonChecker.canPay(amount, payType, StripePaymentUtil.hasSavedPaymentMethod())
        executePayButton.setEnabled(canPay)
        val bgAttr = if (canPay) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_07_color
        val textAttr = if (canPay) R.attr.theme_white_text_color else R.attr.theme_neutral_04_color
        executePayButton.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getAttrColor(this, bgAttr)))
        executePayButton.setTextColor(ThemeUtils.getAttrColor(this, textAttr))
    }

    fun formatAmountWithCurrency(amount: String): String {
        // Only four locales map to a rate. Others, or a rate not yet loaded, pass null; for
        // example "zh-HK" reads rates["HKD"].
        val rate: Float? = when (locale) {
            "zh-Hans" -> rates["CNY"]
            "zh-HK" -> rates["HKD"]
            "zh-TW" -> rates["TWD"]
            "th" -> rates["THB"]
            else -> null
        }
        return CurrencyFormatter.formatLocalCurrency(amount.toFloat(), rate, LocalizedStrings.defLabel)
    }

    /**
     * Clears paying before the PayPal helper reads the returned intent.
     */
    fun handleNewIntent() {
        paying = false
        if (paymentSession != null) {
            paymentSession!!.onActivityResult(intent)
        }
    }

    private fun initPaymentSession() {
        // Created only once. The wrapper posts results to the UI thread, refreshes the button,
        // clears paying and forwards the result to payCallback, while onPaymentStarted sets
        // paying.
        if (paymentSession == null) {
            val paypalCallback = object : PaymentCallback {
                override fun onPaymentResult(orderId: String, pass: Int) {
                    runOnUiThread {
                        updatePayButton(amount)
                        updatePayingState(false)
                        paymentCallback.onPaymentResult(orderId, pass)
                    }
                }

                override fun onPaymentStarted() {
                    updatePayingState(true)
                    paymentCallback.onPaymentStarted()
                }
            }
            paymentSession = PaypalPaymentHelper(this, paypalCallback, progressDialog)
        }
    }

    private fun loadDonationOptions() {
        // A missing or empty DonationOptions parameter leaves the grid and amount unchanged.
        val donationOption = ServiceLocator.getSystemBl().getSystemParameter(SystemParameterType.DonationOptions)
        if (donationOption != null && donationOption.length != 0) {
            val option: ClassicDonationOptionEntity =
                donationBl.parseDonationOptions(donationOption)
            val amountStr = ArrayList<Float>()
            for (i in option.amounts) {
                // Each preset is cut to a whole number, so 9.99 becomes 9.0. The default amount is
                // not cut before it is selected and shown.
                amountStr.add(i.toInt().toFloat())
            }
            donationAdapter.setDataList(amountStr)
            donationAdapter.setCurrency(option.currency)
            donationAdapter.setSelectedAmount(option.defaultAmount)
            amount = option.defaultAmount.toString()
            updateAmount(option.defaultAmount.toString())
        }
    }

    /**
     * The cache under "USD_Rate" is a JSON map with keys such as "CNYrate" and "CNYdate". It is
     * used only when the stored date equals today's formatted day and the rate is not zero;
     * otherwise the rate is fetched.
     */
    fun loadRate(name: String) {
        var needNetwork = true
        var rate = 0f
        val preferences = SPSingleton.getDefault()
        val s = preferences.getString("USD_Rate", "")
        var rateMap: HashMap<String, String>? = null
        if (s != null && s.length != 0) {
            rateMap = JsonUtils.getGson().fromJson(s, object : TypeToken<HashMap<String, String>?>() {}.type)
            if (rateMap!![name + "rate"] != null) {
                rate = rateMap[name + "rate"]!!.toFloat()
            }
            val todayDate = DateUtil.formatDay(Calendar.getInstance().timeInMillis)
            if (rateMap[name + "rate"] != null && TextUtils.equals(rateMap[name + "date"], todayDate)) {
                needNetwork = false
            }
            if (!needNetwork && rate != 0f) {
                rates[name] = rate
                loadDonationOptions()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                return
            }
        }

        // Reached when there is no cache, the cache is stale, or the cached rate is zero; the
        // dialog covers the request.
        progressDialog.show()
        progressDialog.setLoadingText(LocalizedStrings.messageLoadingContent())

        lifecycleScope.launch {
            val rateResult = CurrencyFormatter.runSafely { donationBl.getExchangeRate("USD", name) }
            // A null result stores nothing and adds no entry to rates, so formatting gets a null
            // rate; the options still load below.
            if (rateResult != null) {
                if (rateMap == null) {
                    rateMap = HashMap()
                }
                val map = rateMap!!
                map[name + "date"] = DateUtil.formatDay(Calendar.getInstance().timeInMillis)
                map[name + "rate"] = rateResult.toString()
                rates[name] = rateResult
                // The whole map is written back, so entries for other currencies are kept.
                SPSingleton.getDefault().putString("USD_Rate", JsonUtils.toJson(rateMap))
            }
            loadDonationOptions()
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    fun setupPaymentMethods() {
        val alipayEnabled = ServiceLocator.getSystemBl().getSystemParameter(SystemParameterType.AlipayEnabled)
        // Only the value "1" shows a row; any other value, or none, hides it.
        alipayMethodLayout.setVisibility(if ("1" == alipayEnabled) View.VISIBLE else View.GONE)
        val enableOtherPayment = ServiceLocator.getSystemBl().getSystemParameter(SystemParameterType.EnableOtherPayment)
        otherMethodLayout.setVisibility(if ("1" == enableOtherPayment) View.VISIBLE else View.GONE)

        // A stored type whose row is hidden falls back to "PAYPAL" before it is selected.
        if ("1" != alipayEnabled && payType == "ALIPAY") payType = "PAYPAL"
        if ("1" != enableOtherPayment && payType == "OTHER") payType = "PAYPAL"

        refreshPaymentMethods()
        selectPayType(payType)

        // The four rate locales load options only after loadRate has a rate; all other locales
        // load them at once.
        when (locale) {
            "zh-Hans" -> loadRate("CNY")
            "zh-HK" -> loadRate("HKD")
            "zh-TW" -> loadRate("TWD")
            "th" -> loadRate("THB")
            else -> loadDonationOptions()
        }
    }

    fun getCardBrandName(brand: String): String {
        val cardBrand = parseCardBrand(brand)
        // CardBrand.Unknown falls back to the generic card label.
        if (cardBrand == CardBrand.Unknown) return Strings.textPaymentCreditcard
        return cardBrand.displayName
    }

    /**
     * First tries the enum name with its first letter upper-cased, so "visa" becomes "Visa". If
     * that throws, it tries fromCode with the raw string, and then falls back to
     * CardBrand.Unknown. An empty string skips straight to fromCode through the thrown exception.
     */
    fun parseCardBrand(brand: String): CardBrand {
        try {
            val normalized = if (brand.isNotEmpty())
                brand[0].toString().uppercase(Locale.ROOT) + brand.substring(1)
            else brand
            return CardBrand.valueOf(normalized)
        } catch (e: Throwable) {
            try {
                return CardBrand.fromCode(brand)
            } catch (ex: Exception) {
                return CardBrand.Unknown
            }
        }
    }

    fun getCardIconRes(brand: String): Int {
        // The caller skips a 0 result and keeps the current icon.
        return parseCardBrand(brand).icon
    }

    fun showDefaultCardMethod() {
        cardMethodLayout.setText(Strings.textPaymentCreditcard)
        // The icon comes from the theme attribute, so it follows the active theme.
        cardMethodLayout.setImageByResId(ThemeUtils.resolveAttrResId(this, R.attr.theme_ic_payment_card))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 50000 is handled here. RESULT_OK shows the paying dialog and forwards
        // the result to paymentHelper; any other result closes the dialog and clears paying.
        if (requestCode == 50000) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                progressDialog.show()
                progressDialog.setLoadingText(LocalizedStrings.messageStatusPaying)
                if (paymentHelper != null) {
                    paymentHelper!!.onActivityResult(requestCode, resultCode, data)
                }
            } else {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                paying = false
            }
        }
    }

    companion object
}
