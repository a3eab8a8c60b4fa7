/*
 * Builds a lazy layout on SubcomposeLayout, where items are composed only when the measure policy
 * asks for them, through a content factory that reads the latest item provider. The provider
 * lambda is wrapped in updated state, so a recomposition with a new lambda reaches the factory
 * without recreating it. When a prefetch state is given, a disposable effect installs a measure
 * provider into it and clears it on disposal. Prefetching then composes items ahead of time with
 * the same factory and subcompose state.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Layout whose items are composed and measured on demand by [measurePolicy].
 *
 * @param itemProvider the lambda which return item provider.
 * @param modifier to apply on the layout
 * @param prefetchState Optional prefetch state to prefetch items.
 * @param measurePolicy - Measure policy which composes and measures the children.
 */
@Composable
fun LazyLayout(
    itemProvider: () -> LazyItemProvider,
    modifier: Modifier = Modifier,
    prefetchState: LazyPrefetcher? = null,
    measurePolicy: LayoutMeasurer,
) {
    // We can unwrap this value in place where it's actually read.
    val currentItemProvider = rememberUpdatedState(itemProvider)
    ItemStateHolderProvider { saveableStateHolder ->
        LazyLayoutContent(
            prefetchState,
            modifier,
            measurePolicy,
            currentItemProvider,
            saveableStateHolder,
        )
    }
}

@Composable
private fun LazyLayoutContent(
    prefetchState: LazyPrefetcher?,
    modifier: Modifier,
    measurePolicy: LayoutMeasurer,
    itemProvider: State<() -> LazyItemProvider>,
    saveableStateHolder: ItemStateHolder,
) {
    // The factory is remembered without keys, so it and its saveable holder survive recomposition.
    // It reads itemProvider.value lazily, so it always uses the newest provider.
    val itemContentFactory = remember {
        ItemContentFactory(saveableStateHolder) { itemProvider.value() }
    }
    val subcomposeLayoutState = remember {
        SubcomposeLayoutState(ItemProviderLambda(itemContentFactory))
    }

    if (prefetchState != null) {
        // If the prefetch state has no scheduler of its own, a remembered default scheduler is
        // used.
        val scheduler = prefetchState.prefetchScheduler
            ?: PrefetchSchedulerHolder.rememberDefaultPrefetchScheduler()
        // The effect is keyed on all four objects, so a change to any of them disposes the old
        // measure provider and installs a new one.
        DisposableEffect(
            prefetchState,
            itemContentFactory,
            subcomposeLayoutState,
            scheduler,
        ) {
            prefetchEffect(prefetchState, itemContentFactory, subcomposeLayoutState, scheduler, this)
        }
    }

    SubcomposeLayout(
        state = subcomposeLayoutState,
        modifier = modifier.withPrefetchState(prefetchState),
    ) { constraints ->
        measureItems(itemContentFactory, measurePolicy, this, constraints)
    }
}

private fun prefetchEffect(
    prefetchState: LazyPrefetcher,
    itemContentFactory: ItemContentFactory,
    subcomposeScopeHolder: SubcomposeLayoutState,
    scheduler: PrefetchScheduler,
    scope: DisposableEffectScope
): DisposableEffectResult {
    prefetchState.measureProvider = LazyMeasureProvider(itemContentFactory, subcomposeScopeHolder, scheduler)
    return LazyLayoutDisposableEffect(prefetchState)
}

private fun measureItems(
    itemContentFactory: ItemContentFactory,
    measurePolicy: LayoutMeasurer,
    subcomposeScope: SubcomposeMeasureScope,
    constraints: Constraints,
): MeasureResult {
    val measureScope = ItemMeasureScope(itemContentFactory, subcomposeScope)
    // Runs the policy's measure inside a scope built from the factory and the subcompose scope,
    // and returns its result as this layout's measure result.
    return with(measurePolicy) { measureScope.measure(constraints) }
}
