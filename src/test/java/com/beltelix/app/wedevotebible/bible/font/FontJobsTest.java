package com.beltelix.app.wedevotebible.bible.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.core.DimenUtils;
import app.core.DownloadRepository;
import app.core.ResourceMapperKt;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDownloadsKt;
import app.core.TypesettingFonts;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority;
import com.beltelix.app.wedevotebible.network.model.ResponseResourceDetail;
import com.ralterix.lib.tools.singleton.SPSingleton;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import server.AppServer;

/** The font list behind the guard: a downloaded font is picked for the reader, and the text size setting is read back. */
@RunWith(RobolectricTestRunner.class)
public class FontJobsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void pickDownloadedFontAndTextSize() throws Exception {
        ResponseResourceDetail arvo = new com.google.gson.Gson().fromJson("{\"resourceId\":\"font-arvo\",\"resourceTypeId\":\"font\",\"resourceName\":\"Arvo\","
                + "\"language\":\"en\",\"attributes\":[{\"attributeName\":\"language\",\"attributeValue\":\"en\",\"status\":1},"
                + "{\"attributeName\":\"regular\",\"attributeValue\":\"Arvo-Regular.ttf\",\"status\":1}],"
                + "\"files\":[{\"fileId\":\"file-font-arvo\",\"fileFormatVersion\":1,\"downloadFileSize\":39940}]}", ResponseResourceDetail.class);
        ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).saveCatalogItems(Collections.singletonList(ResourceMapperKt.toCatalogItem(arvo, false, false, null)));
        CountDownLatch done = new CountDownLatch(1);
        DownloadRepository.startDownloadWithCallback("file-font-arvo", ResourceDownloadPriority.High, ok -> done.countDown());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(TypesettingFonts.getEnglishFaces().findFace("en", false, false, false).isMissing());

        // What the reader's toolbar opens for English fonts: title, the system font, Arvo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontDownloadActivity.class).putExtra("fontLanguageValue", 2);
        FontDownloadActivity list = Robolectric.buildActivity(FontDownloadActivity.class, intent).setup().get();
        assertEquals(3, list.adapter.getCount());
        list.adapter.getView(2, null, list.listView).performClick();
        list.dispatchBackPressed();
        assertEquals(514, Shadows.shadowOf(list).getResultCode());
        assertEquals("font-arvo", SPSingleton.getInstance().getString("EnglishFont", ""));
        assertFalse(TypesettingFonts.getEnglishFaces().findFace("en", false, false, false).isMissing());

        // The text size the toolbar keeps, as the reader reads it back (21 by default on a phone).
        assertEquals(21, DimenUtils.getTextSizeSetting(list));
        SPSingleton.getDefault().putInt("CurrentTextSize", 24);
        assertEquals(24, DimenUtils.getTextSizeSetting(list));
    }
}
