/*
 * Shows the registration protocol. On creation it inflates the protocol layout, binds its one
 * TextView, then renders the account business object's HTML protocol string into it.
 */
package com.beltelix.app.wedevotebible.user.register

import app.core.BusinessLocator
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class UseProtocolActivity : RootActivity() {
    lateinit var contentTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol_layout)
        // Must follow setContentView, because findViewById searches the inflated layout, and
        // reading the lateinit view unbound throws.
        bindViews()

        val registerProtocol = BusinessLocator.accountBl.registerProtocol
        contentTextView.text = Html.fromHtml(registerProtocol)
    }

    fun bindViews() {
        contentTextView = findViewById(R.id.protocol_content_TextView)
    }
}
