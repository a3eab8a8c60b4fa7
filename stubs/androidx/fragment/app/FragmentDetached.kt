// Stands in for Fragment.isDetached: the FragmentTransaction stand-in has no detach(), so no fragment is ever detached.
package androidx.fragment.app

val Fragment.isDetached: Boolean get() = false
