package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.core.DatabaseInitializer;
import app.core.ActivityUtils;
import app.core.Strings;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.core.ServiceLocatorAccountKt;
import app.core.ServiceLocatorSessionKt;
import app.core.SessionBl;
import com.beltelix.app.wedevotebible.model.AccountType;
import com.beltelix.app.wedevotebible.model.SessionOperationResult;
import com.beltelix.app.wedevotebible.model.VerificationScene;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.user.account.ChangeNickNameActivity;
import com.beltelix.app.wedevotebible.user.account.ChangePasswordActivity;
import com.beltelix.app.wedevotebible.user.register.RegisterActivity;
import com.beltelix.app.wedevotebible.user.settings.DeleteAccountActivity;
import com.beltelix.app.wedevotebible.user.settings.DeleteAccountSuccessActivity;
import com.beltelix.app.wedevotebible.user.settings.SettingActivity;
import com.ralterix.bible.R;
import com.ralterix.lib.dialog.CommAlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The account jobs behind the guard: the session is started as LoadingActivity starts it, the screens are opened as their callers open them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Application app;
    private AppServer server;

    @Before
    public void startBehindTheGuard() throws Exception {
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
        // The code button's fast-tap guard keeps the last tap's time from earlier tests, whose clocks restart: a fresh process has none.
        java.lang.reflect.Field lastTap = ToastUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    /** The login form (as ActivityUtils.startLogin opens it): e-mail and password sign in and close it; settings' exit signs out. */
    @Test
    public void logInThenLogOut() throws Exception {
        LoginActivity login = openLogin();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("pw123456");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        waitFor(login::isFinishing);
        assertTrue(ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
        assertEquals(256, shadowOf(login).getResultCode());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.user_exit_account_TextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        waitFor(() -> !ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    /** A wrong password, then an account nobody has: each refusal is shown in the app's words and the form stays, nobody signed in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = openLogin();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("wrong-password");
        login.loginButton.performClick();
        assertEquals(Strings.INSTANCE.messageIncorrectAccountPassword(), shownAlert());
        login.accountEditText.setText("zoe@example.com");
        login.loginButton.performClick();
        assertEquals(Strings.INSTANCE.messageUserNotExist(), shownAlert());
        assertFalse(login.isFinishing());
        assertFalse(ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
    }

    /** The nickname page (as the account page opens it): a new nickname is saved on the server; an emptied field cannot be saved. */
    @Test
    public void nicknameChangesAndAnEmptyOneIsNotSaved() throws Exception {
        signIn();
        ChangeNickNameActivity page = Robolectric.buildActivity(ChangeNickNameActivity.class, new Intent(app, ChangeNickNameActivity.class)).setup().get();
        page.nicknameEditText.setText("   ");
        assertFalse(page.saveTextView.isEnabled());
        page.nicknameEditText.setText("Amy B");
        page.saveTextView.performClick();
        waitFor(page::isFinishing);
        assertEquals(200, shadowOf(page).getResultCode());
        assertEquals("Amy B", server.store.accountByLogin("amy@example.com").nickName);
    }

    /** The password page, opened with the ticket the account check gets for a mailed code: the new password is set on the server. */
    @Test
    public void passwordChanges() throws Exception {
        signIn();
        SessionBl session = ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.sendVerificationCode(AccountType.Email, "amy@example.com", VerificationScene.PasswordUpdate, "", c));
        SessionOperationResult checked = (SessionOperationResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                session.checkVerificationCode(AccountType.Email, "amy@example.com", VerificationScene.PasswordUpdate, server.verificationCodeFor("amy@example.com"), c));
        Intent fromCheck = new Intent(app, ChangePasswordActivity.class).putExtra("code", checked.getVerificationTicket());
        ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class, fromCheck).setup().get();
        ((EditText) page.findViewById(R.id.change_password_old_password_EditText)).setText("pw123456");
        ((EditText) page.findViewById(R.id.change_password_new_password_EditText)).setText("newpass123");
        ((EditText) page.findViewById(R.id.change_password_confirm_password_EditText)).setText("newpass123");
        page.findViewById(R.id.change_password_OK_TextView).performClick();
        waitFor(() -> server.store.accountByLogin("amy@example.com").checkPassword("newpass123"));
        assertFalse(server.store.accountByLogin("amy@example.com").checkPassword("pw123456"));
    }

    /** Settings' delete row opens the deletion page; confirming deletes the account on the server and signs out. */
    @Test
    public void accountIsDeleted() throws Exception {
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_delete_account_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        DeleteAccountActivity page = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        page.confirmDeleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_left_Button).performClick();
        waitFor(page::isFinishing);
        assertNull(server.store.accountByLogin("amy@example.com"));
        assertEquals(DeleteAccountSuccessActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
    /** The register page, opened from the login form's register link, asks for a code to [email]. */
    private RegisterActivity askRegisterCode(String email) {
        LoginActivity login = openLogin();
        login.registerTextView.performClick();
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.register_mobile_mobile_EditText)).setText(email);
        page.findViewById(R.id.register_email_get_verifyCode_TextView).performClick();
        return page;
    }

    /** The register page (from the login form's register link): an e-mailed code, then name and password make the account and sign it in. */
    @Test
    public void registerWithAnEmailedCode() throws Exception {
        RegisterActivity page = askRegisterCode("bob@example.com");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommAlertDialog); // "code sent": the app has kept the code's challenge
        ((EditText) page.findViewById(R.id.register_mobile_verifyCode_EditText)).setText(server.verificationCodeFor("bob@example.com"));
        page.findViewById(R.id.agree_terms_checkbox).performClick();
        page.findViewById(R.id.register_next_TextView).performClick();
        waitFor(() -> page.findViewById(R.id.register_password_layout).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.register_name_EditText)).setText("Bob");
        ((EditText) page.findViewById(R.id.register_password_EditText)).setText("secret99");
        ((EditText) page.findViewById(R.id.register_password1_EditText)).setText("secret99");
        page.findViewById(R.id.register_next_TextView).performClick();
        waitFor(() -> ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
        waitFor(page::isFinishing); // the sign-in that follows closes the page: nothing of it is left to draw after the test
        assertEquals("Bob", server.store.accountByLogin("bob@example.com").nickName);
    }

    /** The register page asked for a code to an e-mail that has an account: refused in the app's words, no code sent. */
    @Test
    public void registeringAnExistingEmailIsRefused() throws Exception {
        RegisterActivity page = askRegisterCode("amy@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Strings.INSTANCE.messageUserAlreadyExists(), ShadowToast.getTextOfLatestToast());
        assertNull(server.verificationCodeFor("amy@example.com"));
    }

    /** The alert the login form shows next, once shown: its message (the alert is then closed). */
    private static String shownAlert() throws InterruptedException {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(com.ralterix.lib.widget.R.id.dialog_alert_message_TextView) != null);
        String message = ((TextView) shown[0].findViewById(com.ralterix.lib.widget.R.id.dialog_alert_message_TextView)).getText().toString();
        shown[0].dismiss();
        return message;
    }

    private void signIn() throws Exception {
        LoginActivity login = openLogin();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("pw123456");
        login.loginButton.performClick();
        waitFor(login::isFinishing);
    }

    private LoginActivity openLogin() {
        RootActivity caller = Robolectric.buildActivity(RootActivity.class).setup().get();
        ActivityUtils.startLogin(caller, null, -1, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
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
