package app.core

data class PrimaryButtonShape(
    val cornerRadius: Float,
    val borderStrokeWidth: Float,
    val height: Float
)
