package com.beltelix.app.wedevotebible.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.CrashLogger;
import app.core.ErrorKind;
import app.core.RestrictionKtKt;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.RuntimeRestrictedException;

/** APP's start: the native guard library is not here, so the app stays restricted. */
@RunWith(RobolectricTestRunner.class)
public class AppGuardTest {

    @Test
    public void missingNativeLibraryKeepsAppRestrictedAndReportsLibraryLoadStage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APP);
        assertTrue(APP.Companion.isRestricted());

        List<Throwable> recorded = CrashLogger.get().recordedExceptions();
        RuntimeRestrictedException restriction = (RuntimeRestrictedException) recorded.get(0);
        assertEquals(restriction.getMessage(), ErrorKind.LIBRARY_LOAD, restriction.getStage());
        Map<String, String> keys = restriction.crashlyticsKeys();
        assertEquals("LIBRARY_LOAD", keys.get(RuntimeRestrictedException.KEY_STAGE));
        assertTrue(keys.containsKey(RuntimeRestrictedException.KEY_LINK_FAILURE));
    }

    @Test
    public void guardErrorsAreClassifiedByTheirCauseChain() {
        // NativeAppGuard throws IllegalStateException when the native check answers 0.
        assertEquals(ErrorKind.CAPABILITY, RestrictionKtKt.classifyError(new IllegalStateException("native capability unavailable")));
        assertEquals(ErrorKind.LIBRARY_LOAD, RestrictionKtKt.classifyError(
                new ExceptionInInitializerError(new UnsatisfiedLinkError("no wd_secure_kmp"))));
        assertEquals(ErrorKind.UNEXPECTED, RestrictionKtKt.classifyError(new RuntimeException("other")));
    }
}
