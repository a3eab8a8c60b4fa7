package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.TextView;
import android.view.View;
import androidx.compose.ui.node.RootNodeOwner;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.core.DatabaseInitializer;
import app.core.AppSettingsStore;
import app.core.AppStrings;
import app.core.AppUtils;
import app.core.LanguageSettingViewModel;
import app.core.LocalizedStrings;
import app.core.LanguageUtils;
import app.core.ListDialog;
import app.core.ServiceLocator;
import app.core.ThemeUtils;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.user.account.FaithActivity;
import com.beltelix.app.wedevotebible.user.feedback.MailFeedbackActivity;
import com.beltelix.app.wedevotebible.user.settings.LanguageSettingActivity;
import com.beltelix.app.wedevotebible.user.settings.SettingActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.ralterix.bible.R;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function0;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The user pages' jobs, behind the guard: the screens are opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private Application app;

    @Before
    public void startBehindTheGuard() {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        // The local databases, as LoadingActivity opens them before home.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
    }

    /** Mine tab's language row: the content language is chosen (the audio tab open behind reloads in it), then the interface language, which resets it. */
    @Test
    public void languageSettingChangesContentThenInterfaceLanguage() {
        LanguageUtils.applyLocale(app, "en", true);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        TextView audioTabLanguage = home.findViewById(R.id.bread_selected_language_textview);
        LanguageSettingActivity screen = launch(LanguageSettingActivity.class, new Intent(app, LanguageSettingActivity.class)).get();
        ComposeView list = screen.findViewById(R.id.verse_link_setting_composeView);

        click(list, "Content language");
        pick(LanguageUtils.languageOptions("en").indexOf("es"));
        assertEquals("es", LanguageSettingViewModel.contentLanguage());
        assertEquals("en", LanguageUtils.resolveLanguageCode());
        assertNotNull(node(list, "Español"));
        assertEquals(LanguageUtils.getLanguageName("es"), audioTabLanguage.getText().toString());

        // The new interface language rebuilds the screen; its frames are not run here (see launch).
        click(list, "Language");
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        int french = LanguageUtils.appLanguageOptions().indexOf("fr");
        dialog.listView().performItemClick(null, french, french);
        assertFalse(dialog.isShowing());
        assertEquals("fr", LanguageUtils.resolveLanguageCode());
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", LanguageSettingViewModel.contentLanguage());
    }

    /** The feedback page shows the support address; tapping it opens the mail app, or names the address when there is none. */
    @Test
    public void feedbackMailGoesToTheSupportAddress() {
        MailFeedbackActivity screen = Robolectric.buildActivity(MailFeedbackActivity.class, new Intent(app, MailFeedbackActivity.class)).setup().get();
        TextView mail = screen.findViewById(R.id.mail_feedback_mail_TextView);
        assertEquals("feedback@support.example", mail.getText().toString());

        mail.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("feedback@support.example", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Intent mailto = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, mailApp);
        mail.performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertArrayEquals(new String[] {"feedback@support.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** A dark theme chosen on a screen is applied there; the theme-change page then reopens home on the same tab. */
    @Test
    public void darkThemeIsAppliedAndHomeReopens() {
        FaithActivity page = Robolectric.buildActivity(FaithActivity.class, new Intent(app, FaithActivity.class)).setup().get();
        ThemeUtils.setThemeMode(page, ThemeUtils.ThemeMode.Dark);
        assertTrue(ThemeUtils.isNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, page.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        Intent changing = new Intent(app, ChangingThemeActivity.class).putExtra("appStartPosition", HomeMainActivity.TAB_MINE);
        ChangingThemeActivity screen = Robolectric.buildActivity(ChangingThemeActivity.class, changing).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(HomeMainActivity.TAB_MINE, home.getIntExtra("appStartPosition", -1));
        assertTrue(screen.isFinishing());
    }

    /** Settings (opened as the Mine tab opens it): the interface language decides its rows; the dark tile applies the dark theme, which home then draws. */
    @Test
    public void settingsShowTheLanguageAndApplyTheDarkTheme() {
        LanguageUtils.applyLocale(app, "zh", true);
        SettingActivity settings = launch(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_symbol_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_exit_account_layout).getVisibility());
        LanguageUtils.applyLocale(app, "en", true);
        settings = launch(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_symbol_layout).getVisibility());

        click(settings.findViewById(R.id.settings_theme_mode_composeView), "Dark");
        assertEquals(ThemeUtils.ThemeMode.Dark, ThemeUtils.getThemeMode());
        assertTrue(ThemeUtils.isNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Home then draws with the night colours (res/values-night): its bottom bar is dark.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
        View bar = (View) home.findViewById(R.id.main_navigation_bible_layout).getParent().getParent();
        assertEquals(0xFF191B1F, ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }

    /** Settings' about row: name and version shown; seven taps on the version, then three on the logo, open the lab page when it is enabled. */
    @Test
    public void aboutShowsTheVersionAndOpensTheLabPage() {
        ServiceLocator.setSettingsStore((AppSettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppSettingsStore.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "1" : null));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        TextView version = about.findViewById(R.id.about_version_TextView);
        assertEquals(LocalizedStrings.INSTANCE.getLabelTextAppName(), ((TextView) about.findViewById(R.id.about_app_name_TextView)).getText().toString());
        assertEquals("V" + AppUtils.INSTANCE.getVersionName(), version.getText().toString());
        View logo = about.findViewById(R.id.about_logo_ImageView);
        for (int i = 0; i < 3; i++) logo.performClick();
        for (int i = 0; i < 7; i++) version.performClick();
        for (int i = 0; i < 3; i++) logo.performClick();
        ServiceLocator.setSettingsStore(null);
        assertEquals("com.beltelix.app.wedevotebible.tools.test.LabPageActivity", shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** Forgotten password (the reset page as the sign-in pages open it): a code goes to the e-mail; that code and a new password reset it. */
    @Test
    public void passwordIsResetWithTheCodeSentToTheAccount() throws Exception {
        AppServer server = startServer();
        try {
            server.store.createAccount("email", "amy@example.com", "old-password", "Amy");
            ResetPasswordSecondActivity second = codeSentTo(server, "amy@example.com");
            second.verifyCodeEdit.setText(server.verificationCodeFor("amy@example.com"));
            second.newPasswordEdit.setText("new-password1");
            second.confirmPasswordEdit.setText("new-password1");
            second.confirmTextView.performClick();
            waitFor(second::isFinishing);
            assertEquals(200, shadowOf(second).getResultCode());
            assertTrue(server.store.accountByLogin("amy@example.com").checkPassword("new-password1"));
            assertFalse(server.store.accountByLogin("amy@example.com").checkPassword("old-password"));
        } finally {
            server.stop();
            System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        }
    }

    /** A wrong code is refused and the password stays; a short or unconfirmed password is refused before anything is sent. */
    @Test
    public void wrongCodeOrWeakPasswordDoesNotResetThePassword() throws Exception {
        AppServer server = startServer();
        try {
            server.store.createAccount("email", "bob@example.com", "old-password", "Bob");
            ResetPasswordSecondActivity second = codeSentTo(server, "bob@example.com");
            second.newPasswordEdit.setText("short");
            second.confirmPasswordEdit.setText("short");
            second.confirmTextView.performClick();
            assertEquals(LocalizedStrings.INSTANCE.getMessagePasswordShort(), ShadowToast.getTextOfLatestToast());
            second.confirmPasswordEdit.setText("other");
            second.confirmTextView.performClick();
            assertFalse(server.requests().toString(), server.requests().contains("POST /v3/auth/verificationcode/check"));

            second.verifyCodeEdit.setText("000000".equals(server.verificationCodeFor("bob@example.com")) ? "111111" : "000000");
            second.newPasswordEdit.setText("new-password1");
            second.confirmPasswordEdit.setText("new-password1");
            second.confirmTextView.performClick();
            waitFor(() -> !second.progressDialog.isShowing());
            assertFalse(second.isFinishing());
            assertTrue(server.store.accountByLogin("bob@example.com").checkPassword("old-password"));
        } finally {
            server.stop();
            System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        }
    }

    /** On the mobile tab a number that is no mobile of the chosen country is refused before any code is asked for. */
    @Test
    public void invalidMobileNumberIsRefused() {
        ResetPasswordFirstActivity first = Robolectric.buildActivity(ResetPasswordFirstActivity.class, new Intent(app, ResetPasswordFirstActivity.class)).setup().get();
        first.countryCodeText.setText("+1");
        first.accountInput.setText("12345");
        first.nextButton.performClick();
        assertEquals(AppStrings.INSTANCE.invalidMobileMessage(), ShadowToast.getTextOfLatestToast());
        assertFalse(first.progressDialog.isShowing());
        first.accountInput.setText("2015550123");
        assertTrue(first.isInputValid());
    }

    private AppServer startServer() throws Exception {
        AppServer server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** The first reset step on the e-mail tab: the address is typed and the code sent; the second step opens as it asks. */
    private ResetPasswordSecondActivity codeSentTo(AppServer server, String email) throws Exception {
        Intent forgot = new Intent(app, ResetPasswordFirstActivity.class).putExtra("fromEmail", true);
        ResetPasswordFirstActivity first = Robolectric.buildActivity(ResetPasswordFirstActivity.class, forgot).setup().get();
        first.accountInput.setText(email);
        first.nextButton.performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        assertEquals(ResetPasswordSecondActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(server.verificationCodeFor(email));
        return Robolectric.buildActivity(ResetPasswordSecondActivity.class, next[0]).setup().get();
    }

    /** The server answers on its own threads: the main looper is run until the condition holds (about 15 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    private static void pick(int index) {
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        dialog.listView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /** Builds a screen with its Compose content composed but not measured by the view tree (see TrackerJobsTest). */
    private static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        hideCompose(controller.get().getWindow().getDecorView());
        return controller.start().postCreate(null).resume().visible();
    }

    private static void hideCompose(View view) {
        if (view instanceof ComposeView) view.setVisibility(View.GONE);
        else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) hideCompose(group.getChildAt(i));
        }
    }

    private static SemanticsNode node(ComposeView view, String text) {
        ShadowLooper.idleMainLooper();
        try {
            Object scene = field(view.getScene(), "scene");
            return find(((RootNodeOwner) field(scene, "mainOwner")).getSemanticsOwner().getRootSemanticsNode(), text);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) for (AnnotatedString t : texts) if (t.getText().equals(text)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(ComposeView view, String text) {
        SemanticsNode node = node(view, text);
        assertNotNull(text, node);
        AccessibilityAction<Function0<Boolean>> onClick =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        assertNotNull("not clickable: " + text, onClick);
        onClick.getAction().invoke();
        ShadowLooper.idleMainLooper();
    }
}
