/*
 * Builds challenge input views from a ChallengeResponseData: a selection list, a text entry box or
 * an information view. Each factory method creates the view with the stored context, copies label
 * and option data from the response and styling from the customization object onto it, and then
 * returns it. Nothing is cached between calls, so every call yields a new view.
 */
package app.core

import android.content.Context

import com.stripe.android.stripe3ds2.init.ui.a_2
import com.stripe.android.stripe3ds2.transactions.ChallengeResponseData
import com.stripe.android.stripe3ds2.transactions.b
import com.stripe.android.stripe3ds2.views.d

internal class ChallengeViewFactory(private val context: Context) {

    fun createChallengeSelectView(
        challengeResponseData: ChallengeResponseData,
        uiCustomization: a_2
    ): ChallengeSelectView {
        // Single-select mode is chosen only when the response type equals b.SingleSelect; any
        // other value gives a multi-select view.
        val isSingleSelectMode =
            challengeResponseData.c0() == b.SingleSelect
        val challengeSelectView = ChallengeSelectView(
            context,
            isSingleSelectMode = isSingleSelectMode
        )

        challengeSelectView.setLabel(
            label = challengeResponseData.r(),
            challengeEntryCustomization = uiCustomization.j()
        )

        challengeSelectView.setSelectOptions(
            selectOptions = challengeResponseData.v(),
            challengeSelectOptionCustomization =
            uiCustomization.d(
                a_2.a_3.SELECT
            )
        )
        return challengeSelectView
    }

    fun createTextEntryView(
        challengeResponseData: ChallengeResponseData,
        uiCustomization: a_2
    ): TextEntryView {
        val textEntryView = TextEntryView(context)
        textEntryView.setTextEntryLabel(
            textEntryLabel = challengeResponseData.r()
        )
        textEntryView.setTextBoxCustomization(
            textBoxCustomization = uiCustomization.a()
        )
        return textEntryView
    }

    /**
     * Built with also, so the view is returned only after its item list is set.
     */
    fun createInfoView(challengeResponseData: ChallengeResponseData): d {
        return d(context).also { infoView ->
            infoView.d(
                infoItemList = challengeResponseData.d()
            )
        }
    }
}
