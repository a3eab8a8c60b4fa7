package com.beltelix.app.wedevotebible.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.compose.ui.platform.ComposeView;
import app.core.AlertStyle;
import app.core.BibleLinks;
import app.core.LanguageUtils;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.user.ChangeSymbolActivity;
import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.ralterix.lib.widget.view.CustomRecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Settings' rows behind the guard: the symbol, verse-link and speed-up pages, opened with the intents settings builds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;

    @Before
    public void startBehindTheGuard() {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
    }

    /** In Chinese the symbol row opens the symbol page; the second style picked is kept and checked when the page opens again. */
    @Test
    public void symbolStyleIsPickedAndKept() {
        LanguageUtils.applyLocale(app, "zh", true);
        Intent symbol = openRow(R.id.setting_symbol_layout);
        assertEquals(ChangeSymbolActivity.class.getName(), symbol.getComponent().getClassName());
        ChangeSymbolActivity page = Robolectric.buildActivity(ChangeSymbolActivity.class, symbol).setup().get();
        row(page.setAgeListView, 1).performClick();
        assertEquals(1, SPSingleton.getInstance().getInt("bibleSymbolStyle", 0));
        assertEquals(1, AlertStyle.style);
        page = Robolectric.buildActivity(ChangeSymbolActivity.class, symbol).setup().get();
        assertEquals(View.GONE, row(page.setAgeListView, 0).findViewById(R.id.adapter_symbol_select_flag_ImageView).getVisibility());
        assertEquals(View.VISIBLE, row(page.setAgeListView, 1).findViewById(R.id.adapter_symbol_select_flag_ImageView).getVisibility());
    }

    /** The verse-link page asks the version list for a language's version; the version picked there is that language's link version. */
    @Test
    public void verseLinkVersionIsSetForALanguage() {
        LanguageUtils.applyLocale(app, "en", true);
        Intent link = openRow(R.id.setting_verse_link_layout);
        VerseLinkSettingActivity page = launch(VerseLinkSettingActivity.class, link).get();
        page.launchVersionPicker(page, 0);
        String language = page.getViewModel().getSelectedVersions().get(0);
        assertEquals(language, shadowOf(page).getNextStartedActivity().getStringExtra("filter_language"));
        page.onActivityResult(0, 52, new Intent().putExtra("ResourceId", "kjv"));
        assertEquals("kjv", BibleLinks.INSTANCE.getResourceIdsByLanguage().get(language));
        BibleLinks.INSTANCE.getResourceIdsByLanguage().remove(language); // the map outlives this test
    }

    /** The page recreated (a rotation) while a row's version picker is open: the version picked goes to that row's language. */
    @Test
    public void verseLinkVersionGoesToItsRowAfterARecreation() {
        LanguageUtils.applyLocale(app, "en", true);
        Intent link = openRow(R.id.setting_verse_link_layout);
        ActivityController<VerseLinkSettingActivity> first = launch(VerseLinkSettingActivity.class, link);
        first.get().launchVersionPicker(first.get(), 1);
        android.os.Bundle state = new android.os.Bundle();
        first.pause().stop().saveInstanceState(state);
        VerseLinkSettingActivity again = Robolectric.buildActivity(VerseLinkSettingActivity.class, link).create(state).get();
        again.onActivityResult(0, 52, new Intent().putExtra("ResourceId", "kjv"));
        String language = again.getViewModel().getSelectedVersions().get(1);
        assertEquals("kjv", BibleLinks.INSTANCE.getResourceIdsByLanguage().get(language));
        BibleLinks.INSTANCE.getResourceIdsByLanguage().remove(language); // the map outlives this test
    }

    /** A scanned "title:key" code adds a speed-up server, listed and chosen as the first one; a code of another shape is refused. */
    @Test
    public void speedUpServerIsAddedFromAScannedCode() {
        SPSingleton.getInstance().putString("speed_up_server", "");
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        InternetSpeedUpActivity page = Robolectric.buildActivity(InternetSpeedUpActivity.class).setup().get();
        page.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("qrCode", "no-title"));
        assertEquals(LocalizedStrings.INSTANCE.getMessageQrcodeInvalidTip(), ShadowToast.getTextOfLatestToast());
        page.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("qrCode", "Home:abc"));
        CustomRecyclerView list = page.findViewById(R.id.speed_up_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.speed_up_empty_layout).getVisibility());
        assertEquals("abc", SPSingleton.getInstance().getString("speed_up_server", null));
    }

    /** Settings (as the Mine tab opens it): a tap on the row, and the screen it opens. */
    private Intent openRow(int row) {
        SettingActivity settings = launch(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** Builds a screen with its Compose content composed but not measured by the view tree (see UserJobsTest). */
    private static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        hideCompose(controller.get().getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        return controller.start().postCreate(null).resume().visible();
    }

    private static void hideCompose(View view) {
        if (view instanceof ComposeView) view.setVisibility(View.GONE);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) hideCompose(((ViewGroup) view).getChildAt(i));
    }
}
