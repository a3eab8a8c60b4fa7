package com.ralterix.lib;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AndroidX stand-ins in stubs/ under Robolectric: lifecycle, view models, fragments, back dispatch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StubsSmokeTest {
    static final List<String> events = new ArrayList<>();

    public static class CountingViewModel extends ViewModel {
        @Override protected void onCleared() { events.add("vm-cleared"); }
    }

    public static class TextFragment extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
            TextView tv = new TextView(inflater.getContext());
            tv.setText("fragment-row");
            return tv;
        }
        @Override public void onResume() { events.add("fragment-resumed"); }
    }

    public static class HostActivity extends AppCompatActivity {
        static final int CONTAINER = 0x7f0a0001;
        @Override protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            FrameLayout root = new FrameLayout(this);
            root.setId(CONTAINER);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(CONTAINER, new TextFragment(), "t").commit();
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> { events.add("scope-ran"); return kotlin.Unit.INSTANCE; });
        }
    }

    @Test
    public void activityFragmentsViewModelsAndBack() {
        events.clear();
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity a = c.get();
        ShadowLooper.idleMainLooper();
        assertEquals(Lifecycle.State.RESUMED, a.getLifecycle().getCurrentState());
        FrameLayout root = a.findViewById(HostActivity.CONTAINER);
        assertEquals(1, root.getChildCount());
        assertEquals("fragment-row", ((TextView) root.getChildAt(0)).getText().toString());
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("t");
        assertNotNull(f);
        assertEquals(Lifecycle.State.RESUMED, f.getViewLifecycleOwner().getLifecycle().getCurrentState());
        assertTrue(events.contains("fragment-resumed"));
        assertTrue(events.contains("scope-ran"));

        CountingViewModel vm = ViewModelProvider.Companion.create(a, a.getDefaultViewModelProviderFactory(), CreationExtras.Empty.INSTANCE)
            .get(JvmClassMappingKt.getKotlinClass(CountingViewModel.class));
        CountingViewModel again = ViewModelProvider.Companion.create(a, a.getDefaultViewModelProviderFactory(), CreationExtras.Empty.INSTANCE)
            .get(JvmClassMappingKt.getKotlinClass(CountingViewModel.class));
        assertSame(vm, again);

        final int[] backs = {0};
        a.getOnBackPressedDispatcher().addCallback(a, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() { backs[0]++; }
        });
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, backs[0]);
        assertFalse(a.isFinishing());

        a.getSupportFragmentManager().beginTransaction().hide(f).commitNow();
        assertEquals(View.GONE, f.requireView().getVisibility());

        c.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, a.getLifecycle().getCurrentState());
        assertTrue(events.contains("vm-cleared"));
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void liveDataNotifiesActiveObserversOnly() {
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class).create();
        HostActivity a = c.get();
        androidx.lifecycle.MutableLiveData<String> data = new androidx.lifecycle.MutableLiveData<>("first");
        List<String> seen = new ArrayList<>();
        data.observe(a, seen::add);
        assertTrue(seen.isEmpty());
        c.start();
        assertEquals(List.of("first"), seen);
        data.setValue("second");
        data.postValue("third");
        assertEquals(List.of("first", "second"), seen);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("first", "second", "third"), seen);
        c.stop();
        data.setValue("while stopped");
        assertEquals(3, seen.size());
        c.start();
        assertEquals("while stopped", seen.get(3));
        c.destroy();
        assertFalse(data.hasObservers());
    }
}
