package com.beltelix.app.wedevotebible.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.core.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SSO signing screen behind the guard: a start that is no other app's request for a result is refused unsigned. */
@RunWith(RobolectricTestRunner.class)
public class SsoSignActivityTest {
    @Test
    public void startWithoutACallerIsRefused() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        Intent request = new Intent().putExtra("challengeId", "c1").putExtra("challenge", "x").putExtra("credentialId", "k").putExtra("targetInstanceHash", "h");
        SsoSignActivity screen = Robolectric.buildActivity(SsoSignActivity.class, request).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("CallerRejected", shadowOf(screen).getResultIntent().getStringExtra("errorReason"));
        assertNull(shadowOf(screen).getResultIntent().getStringExtra("signature"));
    }
}
