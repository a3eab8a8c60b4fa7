package com.beltelix.app.wedevotebible;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwner;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function0;
import org.robolectric.shadows.ShadowLooper;

/** The job tests' Compose helpers: nodes of a ComposeView's unmerged semantics tree, and waiting for background work. */
public final class ComposeNodes {
    private ComposeNodes() {
    }

    /** Runs the main looper until [done] holds (the screens' work runs on Dispatchers.IO; the looper's clock moves too). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The node tagged [tag], or showing [tag] as its text. */
    public static SemanticsNode node(ComposeView view, String tag) {
        ShadowLooper.idleMainLooper();
        for (SemanticsOwner owner : view.getSemanticsOwners()) {
            SemanticsNode found = find(owner.getUnmergedRootSemanticsNode(), tag);
            if (found != null) return found;
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String tag) {
        if (tag.equals(SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getTestTag()))) return node;
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null && text.stream().anyMatch(t -> tag.equals(t.getText()))) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, tag);
            if (found != null) return found;
        }
        return null;
    }

    public static void click(ComposeView view, String tag) {
        SemanticsNode node = node(view, tag);
        assertNotNull(tag, node);
        AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        assertNotNull("not clickable: " + tag, onClick);
        onClick.getAction().invoke();
        ShadowLooper.idleMainLooper();
    }
}
