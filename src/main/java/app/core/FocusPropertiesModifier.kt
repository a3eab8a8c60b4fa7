/*
 * Forwards focus-property requests to a replaceable scope; setFocusScope changes which scope later
 * applyFocusProperties calls use.
 */
package app.core

class FocusPropertiesModifier(private var scope: FocusPropertiesScope) :
    Modifier2.BaseItem(), FocusPropertiesConsumer {
    
    override fun applyFocusProperties(focusProperties: FocusProperties) {
        scope.applyFocusProperties(focusProperties)
    }
    
    fun setFocusScope(scope: FocusPropertiesScope) {
        this.scope = scope
    }
}
