/*
 * Renders one row of a selectable lazy list: a padded column holding a clickable row and, for
 * every item but the last, a divider. The row shows an optional image, a title and an optional
 * subtitle taken from the lists at the same index, plus a check mark that is opaque only for the
 * index getSelectedIndex reports. A click runs a remembered ItemClickAction, which writes the
 * index into selectedIndexState and calls onItemSelected. invoke adapts the generic four-argument
 * function to ItemContent by casting its arguments.
 */
package app.core

public class LazyItemContent(
  public val titles: List<String>,
  public val horizontalPadding: Int,
  public val onItemSelected: (Int) -> Unit,
  public val verticalPadding: Int,
  public val items: List<String>,
  public val selectedIndexState: ItemState2,
  public val images: List<String>?,
  public val subtitles: List<String>?,
) : DeleteCommentFunction {

  public fun ItemContent(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ): Unit  {
    // Bits 1-2 of changed describe scope and bits 4-5 describe index; when a pair is zero, the
    // composer is asked, giving 4 or 2 for scope and 32 or 16 for index.
    var dirty = changed
    if ((changed and 6) == 0) {
      dirty = changed or (if (composer.changed(scope)) 4 else 2)
    }
    if ((changed and 0x30) == 0) {
      dirty = dirty or (if (composer.changed(index)) 32 else 16)
    }
    // The body is skipped only when the masked bits equal 146, meaning scope unchanged (2), index
    // unchanged (16), bit 0x80 set and bit 0 clear; then skipToGroupEnd keeps the previous output.
    if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
      }
      // The title comes from titles at this index, so titles needs an entry for every rendered
      // index; the divider check further down uses items instead.
      val item: String = titles[index]
      composer.startReplaceGroup(-1940299648)

      // Outer column: the clickable row followed by an optional divider
      val columnModifier = Modifier.padding(horizontal = dpOf(horizontalPadding))
      val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
      val columnKeyHash = currentCompositeKeyHashCode(composer, 0).hashCode()
      val columnLocals = composer.currentCompositionLocalMap
      val columnMaterialized = materializeModifier(composer, columnModifier)
      val columnFactory = ComposeUiNode.Constructor
      // A node is created when the composer is inserting and reused otherwise; the updater then
      // sets the measure policy, locals, key hash and modifier in this order, and the same pattern
      // repeats for the row and the text column.
      if (composer.applier == null) {
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(columnFactory)
      } else {
        composer.useNode()
      }
      val columnUpdater = Updater<ComposeUiNode>(composer)
      columnUpdater.set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
      columnUpdater.set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
      columnUpdater.set(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
      columnUpdater.reconcile(ComposeUiNode.ReconcileBlock)
      columnUpdater.set(columnMaterialized, ComposeUiNode.SetModifier)

      // Clickable row
      val fullWidth = Modifier.fillMaxWidth()
      // Remembering the interaction source keeps one instance for this slot across recompositions.
      var interactionSource = composer.rememberedValue()
      if (interactionSource === Composer.Empty) {
        interactionSource = MutableInteractionSource()
        composer.updateRememberedValue(interactionSource)
      }
      // The action is rebuilt when the index is known to have changed (32), when it is uncertain
      // and the composer reports a change, or when onItemSelected changed. The plain or always
      // calls composer.changed(onItemSelected), which keeps the slot reads in a fixed order.
      // selectedIndexState is not part of this check.
      val clickChanged = ((((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32) or
        composer.changed(onItemSelected)
      var clickAction = composer.rememberedValue()
      if (clickChanged || clickAction === Composer.Empty) {
        clickAction = ItemClickAction(index, onItemSelected, selectedIndexState)
        composer.updateRememberedValue(clickAction)
      }
      // Padding comes after clickable in the chain, so the vertical padding is part of the
      // clickable area; a null indication shows no press effect.
      @Suppress("UNCHECKED_CAST")
      val rowModifier = fullWidth
        .clickable(
          interactionSource = interactionSource as MutableInteractionSource,
          indication = null,
          onClick = clickAction as () -> Unit,
        )
        .padding(vertical = dpOf(verticalPadding))
      val rowAlignment = Alignment.CenterVertically
      val rowPolicy = rowMeasurePolicy(Arrangement.Start, rowAlignment, composer, 48)
      val rowKeyHash = currentCompositeKeyHashCode(composer, 0).hashCode()
      val rowLocals = composer.currentCompositionLocalMap
      val rowMaterialized = materializeModifier(composer, rowModifier)
      val rowFactory = ComposeUiNode.Constructor
      if (composer.applier == null) {
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(rowFactory)
      } else {
        composer.useNode()
      }
      val rowUpdater = Updater<ComposeUiNode>(composer)
      rowUpdater.set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
      rowUpdater.set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
      rowUpdater.set(rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
      rowUpdater.reconcile(ComposeUiNode.ReconcileBlock)
      rowUpdater.set(rowMaterialized, ComposeUiNode.SetModifier)

      // The 56-size image and its 12-dp spacer appear only when images exists and has an entry at
      // this index.
      val imageList = images
      if (imageList != null && index < imageList.size) {
        composer.startReplaceGroup(-361600581)
        ItemImage(imageList[index], 56, 0, null, null, composer, 48, 28)
        Spacer(Modifier.width(dpOf(12)), composer, 6)
        composer.endReplaceGroup()
      } else {
        // Each branch opens its own keyed group, so switching branches replaces the content
        // instead of mixing up the slots.
        composer.startReplaceGroup(-361362253)
        composer.endReplaceGroup()
      }

      // Text column taking the remaining row width
      val textColumnModifier = RowScopeInstance.weight(Modifier, 1.0f)
      val textColumnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
      val textColumnKeyHash = currentCompositeKeyHashCode(composer, 0).hashCode()
      val textColumnLocals = composer.currentCompositionLocalMap
      val textColumnMaterialized = materializeModifier(composer, textColumnModifier)
      val textColumnFactory = ComposeUiNode.Constructor
      if (composer.applier == null) {
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(textColumnFactory)
      } else {
        composer.useNode()
      }
      val textColumnUpdater = Updater<ComposeUiNode>(composer)
      textColumnUpdater.set(textColumnPolicy, ComposeUiNode.SetMeasurePolicy)
      textColumnUpdater.set(textColumnLocals, ComposeUiNode.SetResolvedCompositionLocals)
      textColumnUpdater.set(textColumnKeyHash, ComposeUiNode.SetCompositeKeyHash)
      textColumnUpdater.reconcile(ComposeUiNode.ReconcileBlock)
      textColumnUpdater.set(textColumnMaterialized, ComposeUiNode.SetModifier)

      val titleColor = themeColor(com.ralterix.bible.R.attr.theme_neutral_01_color, null, composer, 6, 2)
      val titleFontSize = spOf(16)
      val titleLineHeight = spOf(20)
      val titleWeight = TextWeight.title
      Text(item, null, titleColor, titleFontSize, null, titleWeight, null, 0L, null, null, titleLineHeight,
        TextOverflowMode.standard, false, 1, 0, null, null, composer, 199680, 3126, 119762)

      // As with images, the 2-dp spacer and subtitle appear only when subtitles has an entry at
      // this index.
      val subtitleList = subtitles
      if (subtitleList != null && index < subtitleList.size) {
        composer.startReplaceGroup(-2009197094)
        Spacer(Modifier.height(dpOf(2)), composer, 6)
        val readyMessage: String = subtitleList[index]
        val subtitleColor = themeColor(com.ralterix.bible.R.attr.theme_neutral_04_color, null, composer, 6, 2)
        val subtitleFontSize = spOf(12)
        val subtitleLineHeight = spOf(16)
        Text(readyMessage, null, subtitleColor, subtitleFontSize, null, TextWeight.title, null, 0L, null, null,
          subtitleLineHeight, TextOverflowMode.standard, false, 1, 0, null, null, composer, 199680, 3126, 119762)
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(-2008640675)
        composer.endReplaceGroup()
      }
      // Closes the text column; the next endNode closes the row.
      composer.endNode()

      Spacer(Modifier.width(dpOf(16)), composer, 6)
      // The check mark stays laid out and is only visible for the selected index
      Image(
        themePainter(com.ralterix.bible.R.attr.theme_ic_gray_checked, null, composer, 6, 2),
        "Selected",
        Modifier.size(dpOf(24)).alpha(if (index == getSelectedIndex(selectedIndexState)) 1.0f else 0.0f),
        null, null, 0.0f, null, composer, ThemePainter.stableMask or 0x30, 120,
      )
      composer.endNode()

      // With items of size 3, indices 0 and 1 get a divider and index 2 does not.
      if (index < items.size - 1) {
        composer.startReplaceGroup(846280406)
        ItemDivider(null, 0.0, 0, null, composer, 0, 15)
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(846342871)
        composer.endReplaceGroup()
      }
      // Closes the outer column opened at the start of the body.
      composer.endNode()
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
      return
    }
    composer.skipToGroupEnd()
  }

  override fun invoke(
    scope: Any?,
    index: Any?,
    composer: Any?,
    changed: Any?,
  ): Any? {
    // Wrong argument types throw ClassCastException here; a successful call always returns Unit.
    ItemContent(scope as LazyItemScope, (index as Number).toInt(), composer as Composer, (changed as Number).toInt())
    return Unit
  }
}
