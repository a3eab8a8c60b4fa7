/*
 * Modifier item holding a replaceable ItemScope builder, with BuilderKey as its default value.
 */
package app.core

internal class BuilderHolder(var builder: Function1<in ItemScope, Unit>) :
    Modifier2.BaseItem(),
    ValueSource {
    override val defaultValue = BuilderKey
}
