/*
 * A clickable node that toggles a boolean. A click reports the negated state to onCheckedChange,
 * and semantics expose the toggle state, the scale mode, an optional autofill value and an
 * autofill handler. update takes fresh inputs: it invalidates semantics only when checked changes,
 * replaces the callback, then passes the shared settings to the base node with toggleAction.
 */
package app.core

import app.core.mpj

internal class ToggleableNode(
    private var checked: Boolean,
    interactionSource: InteractionEmitter,
    indicationNodeFactory: IndicationFactory,
    useLocalIndication: Boolean,
    enabled: Boolean,
    role: Role?,
    private var onCheckedChange: (Boolean) -> Unit
) : ClickableBase(
    interactionSource = interactionSource,
    indicationNodeFactory = indicationNodeFactory,
    useLocalIndication = useLocalIndication,
    enabled = enabled,
    onClickLabel = null,
    role = role,
    onClick = { onCheckedChange(!checked) }
) {
    // Reads the current state, so the same instance is handed to the base node on every update
    private val toggleAction: () -> Unit = { this.onCheckedChange(!this.checked) }

    // Reads checked when semantics are applied, which is why update invalidates them when the
    // value changes.
    override fun mpj.applySemantics() {
        applyToggleState(this, toggleStateOf(checked))
        setScaleMode(this, ScaleMode.DEFAULT.value())
        // The fill value is set only when toggleAutofillValue returns non-null.
        toggleAutofillValue(DefaultValues.DEFAULTS, checked)?.let { setFillValue(this, it) }
        // Autofill input is passed to onCheckedChange; a non-boolean value is rejected
        // by returning false.
        setToggleableState(this) { fillValue ->
            val toggled = fillValue.asBoolean()
            if (toggled != null) {
                this@ToggleableNode.onCheckedChange(toggled)
                true
            } else {
                false
            }
        }
    }

    fun update(
        value: Boolean,
        interactionSource: InteractionEmitter,
        indicationNodeFactory: IndicationFactory,
        useLocalIndication: Boolean,
        enabled: Boolean,
        role: Role?,
        onValueChange: (Boolean) -> Unit
    ) {
        // An unchanged value skips invalidation, so semantics are not rebuilt.
        if (this.checked != value) {
            this.checked = value
            invalidateSemantics(this)
        }
        // No invalidation is needed here, because both the autofill handler and toggleAction read
        // this field when they run.
        this.onCheckedChange = onValueChange
        super.updateCommon(
            interactionSource = interactionSource,
            indicationNodeFactory = indicationNodeFactory,
            useLocalIndication = useLocalIndication,
            enabled = enabled,
            onClickLabel = null,
            role = role,
            onClick = toggleAction
        )
    }
}
