/*
 * An abstract RuntimeException that carries the Fragment involved, with an optional message.
 */
package app.core

import androidx.fragment.app.Fragment

abstract class FragmentException(
    val fragment: Fragment,
    violationMessage: String?
) : RuntimeException(violationMessage)
