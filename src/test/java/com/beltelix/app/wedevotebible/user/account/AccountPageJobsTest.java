package com.beltelix.app.wedevotebible.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import android.widget.TextView;
import app.core.DatabaseInitializer;
import app.core.ActivityUtils;
import app.core.AppSettingsStore;
import app.core.ServiceLocator;
import app.core.ServiceLocatorSessionKt;
import app.core.Strings;
import app.core.ToastUtils;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import androidx.recyclerview.widget.RecyclerView;
import com.beltelix.app.wedevotebible.user.CountryCodeChooseActivity;
import com.beltelix.app.wedevotebible.user.LoginActivity;
import com.ralterix.bible.R;
import com.ralterix.lib.dialog.CommAlertDialog;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The account page and the account check behind the guard, signed in through the login form, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageJobsTest {
    private Application app;
    private AppServer server;

    @Before
    public void signInBehindTheGuard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        // Robolectric reports no free space unless told: the SDK's bootstrap would refuse to install its files.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        // What LoadingActivity does before it starts the session: the local databases are initialised.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
        // The send button's fast-tap guard keeps the last tap's time from earlier tests, whose clocks restart: a fresh process has none.
        java.lang.reflect.Field lastTap = ToastUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // The texts keep their defaults; the dictionary is the one the session's sync brings into the SDK's store.
        AppSettingsStore synced = ServiceLocator.INSTANCE.getSettingsStore();
        ServiceLocator.setSettingsStore((AppSettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppSettingsStore.class},
                (proxy, method, args) -> method.getName().equals("getLocalizedString") ? args[1] : method.getName().contains("Dictionary")
                        ? method.invoke(synced, args) : method.getReturnType() == String.class ? "" : null));
        RootActivity caller = Robolectric.buildActivity(RootActivity.class).setup().get();
        ActivityUtils.startLogin(caller, null, -1, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("pw123456");
        login.loginButton.performClick();
        waitFor(login::isFinishing);
    }

    @After
    public void stop() {
        ServiceLocator.setSettingsStore(null);
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    /** The account page (as the Mine tab opens it) shows the signed-in account; its nickname row opens the nickname page. */
    @Test
    public void accountPageShowsTheAccount() throws Exception {
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class)).setup();
        AccountActivity page = controller.get();
        assertEquals("Amy", ((TextView) page.findViewById(R.id.account_user_nickname_TextView)).getText().toString());
        assertEquals("amy@example.com", ((TextView) page.findViewById(R.id.account_email_address_TextView)).getText().toString());
        page.findViewById(R.id.account_user_nickname_layout).performClick();
        assertEquals(ChangeNickNameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    /** The password row asks for the account check: a code mailed to the account's e-mail; a wrong one is refused, the right one gives the ticket the password page takes. */
    @Test
    public void accountCheckGivesTheTicket() throws Exception {
        AccountCheckActivity check = openCheckFromPasswordRow();
        check.findViewById(R.id.account_check_email_send_TextView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommAlertDialog);
        EditText code = check.findViewById(R.id.account_check_verify_code_EditText);
        code.setText("000000");
        check.findViewById(R.id.account_check_verify).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Strings.INSTANCE.messageCodeIncorrect(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(check).getNextStartedActivity());
        code.setText(server.verificationCodeFor("amy@example.com"));
        check.findViewById(R.id.account_check_verify).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals(ChangePasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(next[0].getStringExtra("code").isEmpty());
    }

    /** The age row lists the server's age ranges; the one picked is kept on the server and shows on the page. */
    @Test
    public void agePickedShows() throws Exception {
        waitFor(() -> ServiceLocator.getSettings().getSystemDictionary("age").size() == 2);
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class)).setup().get();
        page.findViewById(R.id.account_age_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String picked = ServiceLocator.getSettings().getSystemDictionary("age").get(1).getValue();
        waitFor(() -> picked.equals(((TextView) page.findViewById(R.id.account_age_TextView)).getText().toString()));
    }

    /** The phone row of an account without a number opens the binding page; its country code opens the chooser, whose pick comes back. */
    @Test
    public void bindingPicksACountryCode() throws Exception {
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class)).setup().get();
        page.findViewById(R.id.account_mobile_phone_layout).performClick();
        ChangeBindMobileActivity bind = Robolectric.buildActivity(ChangeBindMobileActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        bind.findViewById(R.id.login_user_country_code_layout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(CountryCodeChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
        CountryCodeChooseActivity choose = Robolectric.buildActivity(CountryCodeChooseActivity.class, chooser.intent).setup().get();
        RecyclerView countries = choose.findViewById(R.id.country_RecyclerView);
        int at = 0;
        while (countries.getAdapter().getItemViewType(at) != 1) at++;
        RecyclerView.ViewHolder row = countries.getAdapter().createViewHolder(countries, 1);
        countries.getAdapter().bindViewHolder(row, at);
        row.itemView.performClick();
        assertTrue(choose.isFinishing());
        shadowOf(bind).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        String code = ((TextView) row.itemView.findViewById(R.id.code_item_number_TextView)).getText().toString();
        assertEquals(code, ((TextView) bind.findViewById(R.id.login_user_country_code_TextView)).getText().toString());
    }

    private AccountCheckActivity openCheckFromPasswordRow() {
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class)).setup().get();
        page.findViewById(R.id.account_change_password_Layout).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("changePassword", false));
        AccountCheckActivity check = Robolectric.buildActivity(AccountCheckActivity.class, intent).setup().get();
        assertTrue(((TextView) check.findViewById(R.id.account_check_description_TextView)).getText().toString().contains("amy@example.com"));
        return check;
    }

    /** The server answers on its own threads: the main looper is run until the condition holds (about 15 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
