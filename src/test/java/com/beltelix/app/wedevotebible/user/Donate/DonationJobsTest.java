package com.beltelix.app.wedevotebible.user.Donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.text.AnnotatedString;
import app.core.LocalizedStrings;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.user.donation.intl.IntlDonationActivity;
import com.beltelix.app.wedevotebible.user.donation.intl.IntlDonationViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.paymentsheet.PaymentSheet;
import kotlin.jvm.functions.Function1;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import app.core.AppSettingsStore;
import app.core.DateUtil;
import app.core.LanguageUtils;
import app.core.ListItem;
import app.core.ServiceLocator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.constants.SystemParameterType;
import com.ralterix.bible.R;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** Classic donations behind the guard, a signed-in donor against the stand-in server (which answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class DonationJobsTest {
    private Application app;
    private AppServer server;
    private SignedInSession session;
    private String userId;
    private final Map<SystemParameterType, String> parameters = new HashMap<>();

    @Before
    public void signedInDonor() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        java.lang.reflect.Field starting = APP.class.getDeclaredField("starting");
        starting.setAccessible(true);
        starting.set(null, false); // APP.onCreate's last step once the guard has passed
        LanguageUtils.applyLocale(app, "en", true);
        session = new SignedInSession(app);
        server = session.server;
        userId = session.signIn("Ann");
        ServiceLocator.setSettingsStore((AppSettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppSettingsStore.class},
                (proxy, method, args) -> method.getName().equals("getSystemParameter") ? parameters.getOrDefault(args[0], "")
                        : method.getName().equals("getLocalizedString") ? args[1] // no translations: the built-in text
                        : method.getReturnType() == String.class ? "" : method.getReturnType() == java.util.List.class ? java.util.Collections.emptyList() : null));
    }

    @After
    public void stop() {
        PaymentSheet.FlowController.setEnteredMethod(null);
        ServiceLocator.setSettingsStore(null);
        session.stop();
    }

    /** Mine tab's donate row: an amount is chosen, an order made, PayPal approves, the server answers unpaid and the result screen says so. */
    @Test
    public void chooseAnAmountAndDonateShowsTheAnswer() throws Exception {
        parameters.put(SystemParameterType.DonationOptions, "{\"currency\":\"USD\",\"defaultAmount\":20,\"amounts\":[10,20,50]}");
        ActivityController<DonateUsActivity> controller = Robolectric.buildActivity(DonateUsActivity.class, new Intent(app, DonateUsActivity.class)).setup();
        DonateUsActivity screen = controller.get();
        TextView money = screen.findViewById(R.id.donation_money_TextView);
        assertEquals("$20", money.getText().toString());
        GridView grid = screen.findViewById(R.id.donation_amount_GridView);
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals("$50", money.getText().toString());

        screen.findViewById(R.id.donation_execute_pay_button).performClick();
        // PayPal's page is open once the client token came and the progress dialog closed.
        waitFor(() -> server.requests().contains("POST /donation/braintree/client_token") && !ShadowDialog.getLatestDialog().isShowing());
        // The result screen's repeated-tap guard keeps the last tap's time from earlier tests, whose clocks restart.
        java.lang.reflect.Field lastTap = app.core.ToastUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.ralterix.bible://paypalpay?token=EC-7")));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(server.requests().contains("POST /donation/braintree/checkout"));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(DonationResultActivity.class.getName(), result.getComponent().getClassName());

        DonationResultActivity shown = Robolectric.buildActivity(DonationResultActivity.class, result).setup().get();
        assertEquals("奉献失败", ShadowToast.getTextOfLatestToast());
        Button again = shown.findViewById(R.id.donation_result_record_Button);
        assertEquals("再次尝试", again.getText().toString());
        again.performClick();
        assertTrue(shown.isFinishing());
    }

    /** Once PayPal's return was answered, the donate screen opened again (it is single-task) shows no second answer. */
    @Test
    public void openingDonateAgainAfterAPayPalReturnShowsNoSecondAnswer() throws Exception {
        parameters.put(SystemParameterType.DonationOptions, "{\"currency\":\"USD\",\"defaultAmount\":20,\"amounts\":[10,20,50]}");
        ActivityController<DonateUsActivity> controller = Robolectric.buildActivity(DonateUsActivity.class, new Intent(app, DonateUsActivity.class)).setup();
        DonateUsActivity screen = controller.get();
        screen.findViewById(R.id.donation_execute_pay_button).performClick();
        waitFor(() -> server.requests().contains("POST /donation/braintree/client_token") && !ShadowDialog.getLatestDialog().isShowing());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.ralterix.bible://paypalpay?token=EC-7")));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DonationResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The result screen's repeated-tap guard would hide a second answer given at once; the donor comes back later.
        java.lang.reflect.Field lastTap = app.core.ToastUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        controller.newIntent(new Intent(app, DonateUsActivity.class));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /** The donate screen's record link opens the record, which lists the donor's donation under its day. */
    @Test
    public void donationRecordListsTheDonations() throws Exception {
        server.store.donations.add(new HashMap<>(Map.of("donationId", "don-9", "userId", userId, "amount", 20.0, "currency", "USD",
                "status", 1, "payTime", 1700000000L, "payMethod", "PAYPAL", "lastUpdateTime", 1700000000L)));
        DonateUsActivity donate = Robolectric.buildActivity(DonateUsActivity.class, new Intent(app, DonateUsActivity.class)).setup().get();
        donate.findViewById(R.id.donation_record_view).performClick();
        Intent open = shadowOf(donate).getNextStartedActivity();
        assertEquals(DonateRecordActivity.class.getName(), open.getComponent().getClassName());

        DonateRecordActivity record = Robolectric.buildActivity(DonateRecordActivity.class, open).setup().get();
        waitFor(() -> record.getRecordAdapter().getItemCount() == 1);
        ListItem item = record.getRecordAdapter().getItem(0);
        assertEquals("don-9", item.getDonation().getDonationId());
        assertEquals(DateUtil.formatDay(1700000000000L), item.getDonationCode());
        assertEquals(View.GONE, record.findViewById(R.id.donation_record_empty_Layout).getVisibility());
    }

    /** With no amount chosen (no preset, nothing typed) paying is refused with the minimum hint and no order is made. */
    @Test
    public void noAmountIsRefused() {
        DonateUsActivity screen = Robolectric.buildActivity(DonateUsActivity.class, new Intent(app, DonateUsActivity.class)).setup().get();
        Button pay = screen.findViewById(R.id.donation_execute_pay_button);
        assertFalse(pay.isEnabled());
        assertTrue(screen.execute(false));
        assertEquals("请输入奉献金额(>=2美元)", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("POST /v2/user/donation"));
    }

    /** "Other" with only a decimal point typed: no amount is shown, paying stays off and is refused with the minimum hint. */
    @Test
    public void aTypedPointAloneIsNoAmount() {
        DonateUsActivity screen = Robolectric.buildActivity(DonateUsActivity.class, new Intent(app, DonateUsActivity.class)).setup().get();
        screen.findViewById(R.id.donation_other_amount_Layout).performClick();
        ((TextView) screen.findViewById(R.id.donation_input_EditText)).setText(".");
        assertEquals("--", ((TextView) screen.findViewById(R.id.donation_money_TextView)).getText().toString());
        assertFalse(screen.findViewById(R.id.donation_execute_pay_button).isEnabled());
        assertTrue(screen.execute(false));
        assertEquals("请输入奉献金额(>=2美元)", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("POST /v2/user/donation"));
    }

    /** The international screen (as the mine tab's row opens it): "other" with nothing typed, then a new gift below the minimum with the card fee, is refused on the way to payment, no order sent. */
    @Test
    public void intlNoAmountIsRefused() throws Exception {
        ActivityController<IntlDonationActivity> controller = Robolectric.buildActivity(IntlDonationActivity.class, new Intent(app, IntlDonationActivity.class)).setup();
        ComposeView view = (ComposeView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ComposeNodes.click(view, "intlDonate.other");
        ComposeNodes.click(view, "intlDonate.submit");
        waitFor(() -> ComposeNodes.node(view, "intlDonate.error") != null);
        assertNotNull(ComposeNodes.node(view, "Enter an amount to continue."));
        assertNull(ComposeNodes.node(view, "intlDonate.donorName"));
        // A new $2 gift by card is below the $2 minimum plus the card fee (36 cents).
        type(view, "intlDonate.otherAmount", "2");
        ComposeNodes.click(view, "intlDonate.submit");
        waitFor(() -> ComposeNodes.node(view, "Below the $2.36 minimum gift. Enter $2.36 or more.") != null);
        assertNull(ComposeNodes.node(view, "intlDonate.donorName"));
        assertFalse(server.requests().contains("POST /api/v1/payment/intent"));
        controller.destroy();
    }

    /** The international screen's giving history (signed in) lists the donor's gift that the payment service has settled (the test's own call). */
    @Test
    public void intlGivingHistoryListsTheGift() throws Exception {
        server.store.wdpayPayments.add(new HashMap<>(Map.of("ID", "pay-7", "userId", userId, "amount", 2500L, "currency", "USD",
                "recordType", "payment", "recordStatus", "created", "status", 100, "payMethod", "", "createTime", 1700000000000L)));
        server.store.markWdpayPaid("pay-7", "card");
        ActivityController<IntlDonationActivity> controller = Robolectric.buildActivity(IntlDonationActivity.class, new Intent(app, IntlDonationActivity.class)).setup();
        ComposeView view = (ComposeView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> ComposeNodes.node(view, "intlDonate.manage") != null);
        ComposeNodes.click(view, "intlDonate.manage");
        waitFor(() -> ComposeNodes.node(view, "intlDonate.record.pay-7") != null);
        assertNotNull(ComposeNodes.node(view, "$25 · Completed"));
        controller.destroy();
    }

    /**
     * The mine tab's donate row opens the international screen (this flavour's); "other" and 50 typed, the donor's name and
     * e-mail, donate: the checkout session is configured, the payment sheet offers the card the test entered and confirming
     * it makes the order on the server for $50, which answers unpaid, so the success page says the gift is processing; its
     * success info holds that order's id.
     */
    @Test
    public void intlDonationThroughTheScreen() throws Exception {
        PaymentSheet.FlowController.setEnteredMethod(new PaymentMethod("pm_1", new PaymentMethod.Card(CardBrand.Visa, "4242")));
        ActivityController<HomeMainActivity> homeController = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup();
        HomeMainActivity home = homeController.get();
        home.findViewById(R.id.main_navigation_mine_layout).performClick();
        home.currentPage().getView().findViewById(R.id.home_mine_donate_Layout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<IntlDonationActivity> controller = Robolectric.buildActivity(IntlDonationActivity.class, open).setup();
        Activity screen = controller.get();
        ComposeView view = (ComposeView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        ComposeNodes.click(view, "intlDonate.other");
        type(view, "intlDonate.otherAmount", "50");
        ComposeNodes.click(view, "intlDonate.submit");
        waitFor(() -> ComposeNodes.node(view, "intlDonate.donorName") != null);
        type(view, "intlDonate.donorName", "Ann");
        type(view, "intlDonate.donorEmail", "ann@mail.example");
        ComposeNodes.click(view, "intlDonate.submit");

        waitFor(() -> ComposeNodes.node(view, "intlDonate.success.note") != null);
        assertNotNull(ComposeNodes.node(view, LocalizedStrings.INSTANCE.message_donation_processing_note()));
        Map<String, Object> order = server.store.wdpayPayments.get(0);
        assertEquals(5000L, ((Number) order.get("amount")).longValue());
        assertEquals(userId, order.get("userId"));
        IntlDonationViewModel model = ViewModelProvider.create(controller.get(), new ViewModelProvider.NewInstanceFactory(), CreationExtras.Empty.INSTANCE)
                .get(JvmClassMappingKt.getKotlinClass(IntlDonationViewModel.class));
        assertEquals(order.get("ID"), model.getState().getSuccessInfo().getOrderId());
        controller.destroy(); // the scenes stop with their screens (a live one would keep drawing in later tests)
        homeController.destroy();
    }

    private void type(ComposeView view, String tag, String text) throws InterruptedException {
        waitFor(() -> ComposeNodes.node(view, tag) != null); // the field comes with the frame after the last click
        SemanticsNode field = ComposeNodes.node(view, tag);
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        ShadowLooper.idleMainLooper();
    }

    /** The server answers on its own threads: the main looper is run until the condition holds (about 15 s at most). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(server.requests().toString(), condition.getAsBoolean());
    }
}
