package app.core

import androidx.fragment.app.Fragment

/**
 * Reported when a fragment is reused with a previous fragment ID.
 */
class FragmentReuseException(
    fragment: Fragment,
    val previousFragmentId: String
) : FragmentException(
    fragment = fragment,
    violationMessage = "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
