package app.core

private class LegacyAdaptingPlatformTextInputModifier(
  val serviceAdapter: TextInputServiceAdapter,
  val legacyTextFieldState: LegacyTextFieldState,
  val textFieldSelectionManager: TextFieldSelectionManager,
) : DragNodeHolder<LegacyAdaptingPlatformTextInputModifierNode>() {
  override fun create(): LegacyAdaptingPlatformTextInputModifierNode = LegacyAdaptingPlatformTextInputModifierNode(
    serviceAdapter = serviceAdapter,
    legacyTextFieldState = legacyTextFieldState,
    textFieldSelectionManager = textFieldSelectionManager,
  )

  /**
   * Pushes all three current values into a node that is kept, so a node never keeps stale state
   * from an earlier modifier.
   */
  override fun update(node: LegacyAdaptingPlatformTextInputModifierNode) {
    node.setServiceAdapter(serviceAdapter = serviceAdapter)
    node.setLegacyTextFieldState(legacyTextFieldState = legacyTextFieldState)
    node.setTextFieldSelectionManager(textFieldSelectionManager = textFieldSelectionManager)
  }

  /**
   * Equality and hash must cover the same three fields, so an equal modifier is reused and only
   * update runs, never create.
   */
  override fun equals(other: Any?) = (other === this) || (
    other is LegacyAdaptingPlatformTextInputModifier &&
      this.serviceAdapter == other.serviceAdapter &&
      this.legacyTextFieldState == other.legacyTextFieldState &&
      this.textFieldSelectionManager == other.textFieldSelectionManager
    )

  /**
   * Hashes the same fields equals compares, so equal modifiers always hash alike.
   */
  override fun hashCode(): Int {
    var result = serviceAdapter.hashCode()
    result = 31 * result + legacyTextFieldState.hashCode()
    result = 31 * result + textFieldSelectionManager.hashCode()
    return result
  }

  override fun toString(): String =
    "LegacyAdaptingPlatformTextInputModifier(" +
      "serviceAdapter=$serviceAdapter, " +
      "legacyTextFieldState=$legacyTextFieldState, " +
      "textFieldSelectionManager=$textFieldSelectionManager" +
      ")"
}
