package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import com.ralterix.bible.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Devotions behind the guard: an article's picture opened full size. */
@RunWith(RobolectricTestRunner.class)
public class DevotionJobsTest {

    @Test
    public void aPictureOpensFullSizeAndRotates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        File picture = new File(app.getCacheDir(), "verse.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ToastUtils.openImage(picture.getAbsolutePath());
        Intent opened = shadowOf(app).getNextStartedActivity();
        ImageFullSizeActivity screen = Robolectric.buildActivity(ImageFullSizeActivity.class, opened).setup().get();
        ImageView page = (ImageView) ((ViewGroup) pager(screen)).getChildAt(0);
        for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(page.getDrawable());
        assertEquals(40, page.getDrawable().getIntrinsicWidth());
        screen.findViewById(R.id.full_image_rotate_view).performClick();
        assertEquals(20, page.getDrawable().getIntrinsicWidth());
        screen.findViewById(R.id.full_image_back_view).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIndexPastTheLastPictureShowsTheLast() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        Intent intent = ImageFullSizeActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("/missing/a.png", "/missing/b.png")), 5);
        ImageFullSizeActivity screen = Robolectric.buildActivity(ImageFullSizeActivity.class, intent).setup().get();
        assertEquals(1, pager(screen).getCurrentItem());
    }

    private static ViewPager pager(ImageFullSizeActivity screen) {
        return (ViewPager) ((ViewGroup) screen.findViewById(R.id.full_image_back_view).getParent()).getChildAt(1);
    }
}
