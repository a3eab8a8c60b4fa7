package com.beltelix.app.wedevotebible.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.TextView;
import app.core.LanguageUtils;
import app.core.LoadingDialog;
import app.core.ServiceLocator;
import app.core.ThemeUtils;
import app.core.ToastUtils;
import app.core.ViewModelBase;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The jobs every screen rests on: opening a screen, a toast, a loading dialog, a theme and a language change. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    @Test
    public void behindTheGuardToastDialogThemeAndLanguageTakeEffect() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        RootActivity screen = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertFalse(screen.isFinishing());

        ToastUtils.show("Saved");
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        new LoadingDialog(screen, "Loading chapters").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(com.ralterix.lib.api.R.id.loading_message_TextView);
        assertEquals("Loading chapters", message.getText().toString());

        ThemeUtils.setThemeMode(screen, ThemeUtils.ThemeMode.Dark);
        assertTrue(ThemeUtils.isNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                screen.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        LanguageUtils.applyLocale(screen, "zh-Hans", true);
        assertEquals("zh-Hans", LanguageUtils.resolveLanguageCode());
        assertEquals("zh", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** A screen's ViewModel outlives a rotation; when the screen ends its closeables close, then onCleared runs. */
    @Test
    public void screenViewModelOutlivesRotationAndIsClearedWithTheScreen() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        ChapterModel model = modelOf(controller.get());
        boolean[] closedBeforeCleared = {false};
        model.addCloseable((AutoCloseable) () -> closedBeforeCleared[0] = model.cleared == 0);

        controller.recreate();
        assertSame(model, modelOf(controller.get()));
        assertEquals(0, model.cleared);

        controller.pause().stop().destroy();
        assertTrue(closedBeforeCleared[0]);
        assertEquals(1, model.cleared);
    }

    public static class ChapterModel extends ViewModelBase {
        int cleared;

        @Override
        public void onCleared() {
            cleared++;
        }
    }

    private static ChapterModel modelOf(RootActivity screen) {
        return ViewModelProvider.create(screen, new ViewModelProvider.NewInstanceFactory(), CreationExtras.Empty.INSTANCE)
                .get(JvmClassMappingKt.getKotlinClass(ChapterModel.class));
    }
}
