package com.beltelix.app.wedevotebible.user.registerentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.user.register.RegisterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The register entry behind the guard, opened as ActivityUtils.startRegister opens it: with no third-party sign-up offered, it hands its extras to the register form and closes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterEntryJobsTest {
    @Test
    public void withoutThirdPartySignUpsItOpensTheRegisterForm() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        Intent intent = new Intent(app, RegisterEntryActivity.class).putExtra("groupId", "g1");
        RegisterEntryActivity entry = Robolectric.buildActivity(RegisterEntryActivity.class, intent).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("groupId"));
        assertTrue(entry.isFinishing());
    }
}
