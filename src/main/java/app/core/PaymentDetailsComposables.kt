/*
 * Holds three composable lambdas as singletons for a payment details screen: a more-options icon,
 * default icon content and the body of an animated-visibility block. Each field wraps a private
 * function with createComposableLambda under a fixed integer key. Each function brackets its work
 * with trace start and end events under that same key, but only while tracing is active.
 */
package app.core

import com.stripe.android.R
import com.stripe.android.paymentsheet.R as PaymentSheetR

internal object PaymentDetailsComposables {
    /**
     * The field is a var built once when the object is first used; its lambda only forwards
     * composer and changed flags to MoreVertIcon.
     */
    var lambda629401301: Function2<Composer2, Int, Unit> = createComposableLambda(
        629401301,
        false
    ) { composer: Composer2, changed: Int ->
        MoreVertIcon(
            composer,
            changed
        )
    }

    /**
     * Forwards the icon scope along with composer and flags, though IconContent does not read the
     * scope.
     */
    var lambda1132714699: Function3<IconScope, Composer2, Int, Unit> =
        createComposableLambda(
            -1132714699,
            false
        ) { scope: IconScope, composer: Composer2, changed: Int ->
            IconContent(
                scope,
                composer,
                changed
            )
        }

    var lambda1381508991: Function3<AnimatedVisibilityScope, Composer2, Int, Unit> =
        createComposableLambda(
            1381508991,
            false
        ) { scope: AnimatedVisibilityScope, composer: Composer2, changed: Int ->
            AnimatedVisibilityContent(
                scope,
                composer,
                changed
            )
        }

    /**
     * Draws a 24 dp more-vertical icon, labelled with the edit string and tinted with the app
     * theme's icon tint.
     */
    private fun MoreVertIcon(
        composer: Composer2,
        changed: Int
    ) {
        // Runs the body unless the low two bits of changed equal 2. For example, changed = 2 skips
        // and calls skipToGroupEnd, while 0 or 3 draws.
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    629401301,
                    changed,
                    -1,
                    (
                        "com.stripe.android.link.ui.wallet." +
                            "ComposableSingletons\$PaymentDetailsKt.lambda\$629401301.<anonymous> (PaymentDetails.kt:306)"
                    )
                )
            }
            Icon(
                painter = painterResource(
                    drawableResourceId = PaymentSheetR.drawable.stripe_ic_material_more_vert,
                    composer = composer,
                    off = 0
                ),
                contentDescription = stringResource(
                    resourceId = R.string.stripe_edit,
                    composer = composer,
                    off = 0
                ),
                modifier = SizeModifiers.size(
                    modifier = Modifier.Companion,
                    size = dp(value = 24)
                ),
                tint = AppTheme.colors(
                    composer = composer,
                    off = 6
                ).iconTint(),
                composer = composer,
                off = Painter.RenderDepth or 384,
                off1 = 0
            )
            // Closes the trace event only if tracing is still active at this point.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun IconContent(
        scope: IconScope,
        composer: Composer2,
        changed: Int
    ) {
        // Same skip test as MoreVertIcon but with mask 0x11 against 0x10, so changed = 0x10 skips
        // and 0x11 runs.
        if (composer.shouldExecute((changed and 0x11) != 0x10, changed and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1132714699,
                    changed,
                    -1,
                    (
                        "com.stripe.android.link.ui.wallet." +
                            "ComposableSingletons\$PaymentDetailsKt.lambda\$-1132714699.<anonymous> (PaymentDetails.kt:368)"
                    )
                )
            }
            // Draws the default icon with no vector resource and no content description.
            DefaultIconContent(
                vectorResId = null,
                contentDescription = null,
                composer = composer,
                off = 6,
                off1 = 2
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Unlike the other two, this function has no skip check and runs AnimatedVisibilityBody on
     * every call; the scope is not read.
     */
    private fun AnimatedVisibilityContent(
        scope: AnimatedVisibilityScope,
        composer: Composer2,
        changed: Int
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                1381508991,
                changed,
                -1,
                (
                    "com.stripe.android.link.ui.wallet." +
                        "ComposableSingletons\$PaymentDetailsKt.lambda\$1381508991.<anonymous> (PaymentDetails.kt:101)"
                )
            )
        }
        AnimatedVisibilityBody(
            composer = composer,
            off = 0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
