/*
 * Error describing use of a <fragment> tag to add a fragment to a container.
 */
package app.core

import android.view.ViewGroup
import androidx.fragment.app.Fragment

internal class FragmentTagException(
    fragment: Fragment,
    val parentContainer: ViewGroup?
) : FragmentException(
    fragment,
    "Attempting to use <fragment> tag to add fragment $fragment to container $parentContainer"
)
