/*
 * Builds accessibility semantics for a text field and routes semantics actions back into editing.
 * applySemantics reads the fields set by the constructor or updateParams, and updateParams decides
 * whether a change needs invalidateSemantics while keeping the selection manager's onChange hook
 * on this node. Text edits go through updateText and pasteText, which use the state's input
 * session when one exists and otherwise call state.onValueChange directly; selection, focus and
 * clipboard actions delegate to SelectionManager or TextFieldState.
 */
package app.core

/**
 * A semantics node for a text field: exposes its text, selection and editing actions, and keeps
 * the parameters passed in via [updateParams].
 */
class TextFieldNode(
    private var transformedText: TransformedText,
    private var value: TextFieldValue,
    private var state: TextFieldState,
    private var readOnly: Boolean,
    private var enabled: Boolean,
    private var isPassword: Boolean,
    private var offsetMapping: OffsetMapping,
    private var manager: SelectionManager,
    private var imeOptions: ImeOptions,
    private var focusRequester: FocusRequester,
) : DelegatingNode(), TextFieldSemanticsModifierNode {

    override fun SemanticsPropertyReceiver.applySemantics() {
        text(value.text)
        textSubstitution(transformedText.text)
        textSelectionRange(value.selection)
        AutofillValue.textAutofillValue(text = value.text)?.let { autofillValue(it) }
        // Marks the field autofilled and focused before writing, even when updateText then ignores
        // the text because the field is read-only or disabled; the lambda reports success either
        // way.
        onAutofillText {
            state.isAutofilled = true
            state.isFocused = true
            updateText(
                state = state,
                text = it.placeholderValue as String,
                enabled = enabled,
                readOnly = readOnly,
            )
            true
        }
        // Email and Uri share the email role; any keyboard type other than the four listed sets no
        // content data type.
        when (imeOptions.keyboardType) {
            KeyboardTypes.Password -> {
                contentDataType(TextFieldRoles.PasswordRole)
            }

            KeyboardTypes.Email, KeyboardTypes.Uri -> {
                contentDataType(TextFieldRoles.EmailRole)
            }

            KeyboardTypes.Number -> contentDataType(TextFieldRoles.NumberRole)
        }
        if (!enabled) disabled()
        if (isPassword) isPassword()
        // Read-only or disabled fields are not editable, and this same flag gates the
        // text-replacement and insert actions below.
        val editable = enabled && !readOnly
        editable(editable = editable)
        // Hands the current layout result to the caller, if there is one.
        provideText { list ->
            state.layoutResult?.let {
                // Succeeds only when a layout result exists; before layout the action adds nothing
                // and returns false.
                list.add(it.boundingBox)
                true
            } ?: false
        }
        if (editable) {
            setTextSubstitution { setText(it) }
            insertTextAtCursor { pasteText(it) }
        }
        setSelection { start, end, traverseKey ->
            setSelectionRange(start, end, traverseKey)
        }
        // These actions are registered for every field state, and their handlers return true
        // regardless of outcome.
        imeAction(imeOptions.imeAction) { performImeAction() }
        requestFocus { requestFocus() }
        collapseSelection { collapseSelection() }
        // Copy needs a real selection and is never offered for passwords. Cut is offered only
        // under the same condition; paste needs only an editable field.
        if (!value.selection.collapsed && !isPassword) {
            copyText { copySelection() }
            if (enabled && !readOnly) cut { cutSelection() }
        }
        if (enabled && !readOnly) paste { pasteFromClipboard() }
    }

    init {
        // Links layout changes reported by the selection manager to a node update; updateParams
        // repeats this when the manager instance changes.
        manager.onChange = { onTextLayoutChanged() }
    }

    override val isSemanticBoundary: Boolean
        get() = true

    private fun onTextLayoutChanged() {
        notifyNodeChanged(this)
    }

    /**
     * Sets the parameters that the node needs to operate and invalidates the semantics when a
     * change affects them.
     */
    fun updateParams(
        transformedText: TransformedText,
        value: TextFieldValue,
        state: TextFieldState,
        readOnly: Boolean,
        enabled: Boolean,
        isPassword: Boolean,
        offsetMapping: OffsetMapping,
        manager: SelectionManager,
        imeOptions: ImeOptions,
        focusRequester: FocusRequester,
    ) {
        // Old values are captured before overwriting so the check below can detect changes.
        // Example: enabled stays true while readOnly flips from false to true, so fieldEditable is
        // true and newFieldEditable false, which invalidates.
        val wasEnabled = this.enabled
        val fieldEditable = wasEnabled && !this.readOnly
        val previousIsPassword = this.isPassword
        val previousImeOptions = this.imeOptions
        val previousManager = this.manager

        this.transformedText = transformedText
        this.value = value
        this.state = state
        this.readOnly = readOnly
        this.enabled = enabled
        this.isPassword = isPassword
        this.offsetMapping = offsetMapping
        this.manager = manager
        this.imeOptions = imeOptions
        this.focusRequester = focusRequester

        val newFieldEditable = enabled && !readOnly

        // Text changes alone do not invalidate. Any non-collapsed selection does, because the copy
        // and cut actions depend on the selection.
        if (enabled != wasEnabled ||
            newFieldEditable != fieldEditable ||
            imeOptions != previousImeOptions ||
            isPassword != previousIsPassword ||
            !value.selection.collapsed
        ) {
            invalidateSemantics()
        }

        if (manager != previousManager) {
            // Attaches the layout-change hook to the new manager so its changes keep reaching
            // notifyNodeChanged.
            manager.onChange = { onTextLayoutChanged() }
        }
    }

    /** Replaces the whole text with [text] and puts the cursor at its end. */
    fun updateText(
        state: TextFieldState,
        text: String,
        readOnly: Boolean,
        enabled: Boolean,
    ) {
        // Read-only or disabled fields are left untouched. With a session the edit is delete-all
        // then commit; otherwise onValueChange gets the text directly, e.g. "hi" with the cursor
        // at offset 2.
        if (!readOnly && enabled) {
            state.inputSession?.let {
                TextEditing.applyEdits(
                    editCommands = listOf(DeleteAllCommand(), CommitTextCommand(text, 1)),
                    currentValue = state.textFieldValue,
                    onValueChange = state.onValueChange,
                    session = it,
                )
                return
            }
            state.onValueChange(
                TextFieldValue(
                    text = text,
                    selection = TextRange(text.length),
                )
            )
        }
    }

    /**
     * Backs the text-substitution action and reports success even if updateText made no change.
     */
    private fun setText(text: AnnotatedText): Boolean {
        updateText(
            state = state,
            text = text.text,
            readOnly = readOnly,
            enabled = enabled,
        )
        return true
    }

    /** Paste arbitrary text */
    private fun SemanticsPropertyReceiver.pasteText(text: AnnotatedText): Boolean {
        // Returning false declines the paste action on non-editable fields.
        if (readOnly || !enabled) return false

        state.inputSession?.let {
            TextEditing.applyEdits(
                editCommands = listOf(FinishComposingTextCommand(), CommitTextCommand(text, 1)),
                currentValue = state.textFieldValue,
                onValueChange = state.onValueChange,
                session = it,
            )
        } ?: run {
            // Without a session the selection is replaced directly, min and max covering reversed
            // selections. Example: "abcdef" with selection 2..4 and pasted "XY" gives "abXYef"
            // with the cursor at 2 + 2 = 4.
            val newText = value.annotatedText.replaceRange(value.selection.min, value.selection.max, text).toString()

            val newCursorOffset = value.selection.min + text.length
            state.onValueChange(
                TextFieldValue(
                    text = newText,
                    selection = TextRange(newCursorOffset),
                )
            )
        }
        return true
    }

    /** Select the range starting from [start] to [end], relative to the text in TransformedText */
    private fun setSelectionRange(
        start: Int,
        end: Int,
        traverseKey: Boolean,
    ): Boolean {
        // When traverseKey is false, start and end are mapped from the transformed text to the
        // original text. When traverseKey is true, they are used as they are.
        val startOffset = if (traverseKey) start else offsetMapping.transformedToOriginal(start)
        val endOffset = if (traverseKey) end else offsetMapping.transformedToOriginal(end)

        // A disabled field returns false even though offsets were already mapped; so does a
        // request equal to the current selection, which changes nothing.
        if (!enabled) return false
        // Allowed selection range is [0, length].
        return if (
            startOffset != value.selection.min ||
            endOffset != value.selection.max
        ) {
            // Bounds use the smaller and larger offset, so a reversed range like 3..1 passes and
            // is sent as TextRange(3, 1). Example: for "hello", 1..3 passes, while 2..7 fails
            // since 7 exceeds length 5, refreshing handles and returning false.
            if (
                startOffset.coerceAtMost(endOffset) >= 0 &&
                startOffset.coerceAtLeast(endOffset) <= value.text.length
            ) {
                // Keyboard traversal and cursor placement refresh the handles; a real range set
                // otherwise calls collapseSelection on the manager before the new value is sent.
                if (traverseKey || startOffset == endOffset) {
                    manager.updateHandles()
                } else {
                    manager.collapseSelection()
                }
                state.onValueChange(
                    TextFieldValue(
                        value.text,
                        TextRange(
                            startOffset,
                            endOffset
                        )
                    )
                )
                true
            } else {
                manager.updateHandles()
                false
            }
        } else false
    }

    /**
     * Sends the configured IME action to the state and reports success in every case.
     */
    private fun performImeAction(): Boolean {
        state.onImeAction(imeOptions.imeAction)
        return true
    }

    private fun requestFocus(): Boolean {
        // The second argument is true only for fields that are not read-only.
        state.requestFocus(focusRequester, !readOnly)
        return true
    }

    private fun collapseSelection(): Boolean {
        manager.collapseSelection()
        return true
    }

    /**
     * Clipboard wrappers delegate to the manager and return true in every case; applySemantics
     * decides when they are offered.
     */
    private fun copySelection(): Boolean {
        manager.copySelection()
        return true
    }

    private fun pasteFromClipboard(): Boolean {
        manager.pasteFromClipboard()
        return true
    }

    private fun cutSelection(): Boolean {
        manager.cutSelection()
        return true
    }
}
