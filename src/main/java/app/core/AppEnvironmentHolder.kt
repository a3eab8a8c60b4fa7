package app.core

import com.beltelix.app.wedevotebible.constants.AppEnvironment

/**
 * Provides access to the environment of the current running build.
 */
object AppEnvironmentHolder {
    /**
     * Fixed at this value; every build reads the same environment.
     */
    val environment: AppEnvironment = AppEnvironment.WDBIBLEPROPROD
}
