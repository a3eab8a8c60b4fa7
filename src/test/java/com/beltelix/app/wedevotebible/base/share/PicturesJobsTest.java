package com.beltelix.app.wedevotebible.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.ui.share.ShareVerseCardActivity;
import com.ralterix.bible.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** A verse card's background picked from the server's pictures: category, picture, and the card shows it and is shared as a PNG. */
@RunWith(RobolectricTestRunner.class)
public class PicturesJobsTest {
    private AppServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void serverPictureBecomesTheVerseCardBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        ShareVerseCardActivity card = Robolectric.buildActivity(ShareVerseCardActivity.class, new Intent()
                .setClassName(app, ShareVerseCardActivity.class.getName()).putExtra("shareText", "Psalm 23##The Lord is my shepherd")).setup().get();

        ChangeBackgroundPictureActivity change = Robolectric.buildActivity(ChangeBackgroundPictureActivity.class,
                new Intent(app, ChangeBackgroundPictureActivity.class)).setup().get();
        change.findViewById(R.id.change_background_get_from_server_Layout).performClick();
        ShadowActivity.IntentForResult toGrid = shadowOf(change).getNextStartedActivityForResult();
        assertEquals(513, toGrid.requestCode);

        PictureCategoryGridActivity grid = Robolectric.buildActivity(PictureCategoryGridActivity.class, toGrid.intent).setup().get();
        GridView categories = grid.findViewById(R.id.picture_category_data_GridView);
        assertEquals(2, categories.getAdapter().getCount());
        categories.getAdapter().getView(0, null, categories).performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(61, toDetail.intent.getIntExtra("categoryId", 0));
        assertEquals(2, toDetail.intent.getIntExtra("Count", 0));

        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, toDetail.intent).setup().get();
        GridView pictures = detail.findViewById(R.id.picture_detail_picture_item_GridView);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(1, null, pictures).performClick();
        assertTrue(detail.isFinishing());

        shadowOf(grid).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(grid.isFinishing());
        shadowOf(change).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        assertEquals(server.baseUrl().replaceAll("/$", "") + "/img/picture-6102.png", card.getCardShareEntity().getImageUrl());

        card.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        card.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        card.findViewById(R.id.save_and_share_layout_Share_Button).performClick();
        Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
    }
}
