/*
 * Finds the Fragment that owns a View, and throws if none does.
 */
package app.core

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun <F : Fragment> View.findFragment(): F = FragmentManager.findFragment(this)
