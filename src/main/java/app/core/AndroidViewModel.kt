package app.core

import android.app.Application

/**
 * Base ViewModel class with Application reference.
 * 该类继承自 ViewModelBase，并添加了对 Application 的引用。
 *
 * @param application Application instance
 * */
open class AndroidViewModel( private val application: Application ) : ViewModelBase( ) {

	/* Get Application
	* @return Application instance
	* */
	open fun <T: Application>getApplication( ): T {
		// Unchecked cast: asking for the wrong T fails with ClassCastException where the result is
		// used.
		return application as T
	}

}
