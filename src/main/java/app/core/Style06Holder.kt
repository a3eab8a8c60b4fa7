/*
 * Binds a share style the same way as ShareStyleHolder, then sets the app name label.
 */
package app.core

import android.view.ViewGroup

class Style06Holder(parent: ViewGroup, data: ShareStyleEntity) : ShareStyleHolder(parent,data){

    override fun <T> bind(data: T) {
        super.bind(data)
        // This runs after the base binding, so it sets the label last.
        appNameLabel.text= Strings.getLabelTextAppName()
    }
}
