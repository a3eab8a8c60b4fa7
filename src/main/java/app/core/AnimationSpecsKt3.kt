/*
 * Holds three shared animation specs and a suspending helper that moves an animatable to a target
 * value. The helper animates when an interaction source yields a spec and jumps straight to the
 * target otherwise.
 */
package app.core

private val fastOutSlowInEasing: EasingCurve = CubicBezierCurve(0.4f, 0.0f, 0.6f, 1.0f)
val defaultSpec: EncryptionDelegate<DpValue> = EncryptionDelegate(120, easing = EasingFactory.standardEasing())
val slowSpec: EncryptionDelegate<DpValue> = EncryptionDelegate(150, easing = fastOutSlowInEasing)
val fastSpec: EncryptionDelegate<DpValue> = EncryptionDelegate(120, easing = fastOutSlowInEasing)

suspend fun animateToValue(
    animatable: AnimatedValue<DpValue, *>,
    target: Float,
    from: InteractionSource?,
    to: InteractionSource?
) {
    // The incoming source wins, so when both are non-null the spec comes from `to` and `from` is
    // ignored.
    val spec: Mappable<DpValue>? = when {
        to != null -> ElevationSpecs.incomingSpec(to)
        from != null -> ElevationSpecs.outgoingSpec(from)
        else -> null
    }

    if (spec != null) {
        animatable.animateTo(DpValue(target), spec)
    } else {
        animatable.snapTo(DpValue(target))
    }
}
