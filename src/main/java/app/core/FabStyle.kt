/*
 * Defines two fixed size presets for a floating action button. Each preset supplies padding for
 * the plain and extended layouts and a text style for the label.
 */
package app.core

abstract class FabStyle
{
	// Small preset: 4-unit insets on top, end and bottom, a size constraint of 12, and 12sp text
	// on 16sp lines.
	object SmallFabStyle : FabStyle()
	{
		/**
		 * The shape is exposed only on each preset object, not through FabStyle itself.
		 */
		val shape = roundedCorners(Dimension(4f))

		/**
		 * The plain padding uses the same insets as the extended padding and adds a size
		 * constraint after them.
		 */
		private val paddingModifier = Modifier2
			.insetPadding(
				top = Dimension(4f),
				end = Dimension(4f),
				bottom = Dimension(4f)
			)
			.constrainSize(Dimension(12f))

		private val extendedPaddingModifier = Modifier2
			.insetPadding(
				top = Dimension(4f),
				end = Dimension(4f),
				bottom = Dimension(4f)
			)

		private val textStyle : TextStyle2 = TextStyle2(
				fontFamily = FontFamilyValue.Default,
				fontWeight = FontWeightValue.SmallLabel,
				fontSize = 12.spUnits,
				lineHeight = 16.spUnits
			)

		override val padding: Modifier2
			get() = paddingModifier

		override val extendedPadding: Modifier2
			get() = extendedPaddingModifier

		override val textStyle2: TextStyle2
			get() = textStyle
	}

	// Extended preset: top and bottom insets of 12, an end inset of 6 for plain and 12 for
	// extended, a size of 20, and 14sp text on 20sp lines.
	object ExtendedFabStyle : FabStyle()
	{
		val shape = roundedCorners(Dimension(8f))

		private val paddingModifier = Modifier2
			.insetPadding(
				top = Dimension(12f),
				end = Dimension(6f),
				bottom = Dimension(12f)
			)
			.constrainSize(Dimension(20f))

		private val extendedPaddingModifier = Modifier2
			.insetPadding(
				top = Dimension(12f),
				end = Dimension(12f),
				bottom = Dimension(12f)
			)

		private val textStyle : TextStyle2 = TextStyle2(
				fontFamily = FontFamilyValue.Default,
				fontWeight = FontWeightValue.ExtendedLabel,
				fontSize = 14.spUnits,
				lineHeight = 20.spUnits
			)

		override val padding : Modifier2
			get() = paddingModifier

		override val extendedPadding: Modifier2
			get() = extendedPaddingModifier

		override val textStyle2: TextStyle2
			get() = textStyle
	}

	// Each preset returns a prebuilt instance from these getters, so every read gives back the
	// same object.
	abstract val padding: Modifier2
	abstract val extendedPadding : Modifier2
	abstract val textStyle2: TextStyle2
}
