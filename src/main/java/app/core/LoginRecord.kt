/*
 * Holds a login history entity together with its LoginTrigger in read-only properties.
 */
package app.core

import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginTrigger

class LoginRecord(val entry: LoginHistoryEntity, val trigger: LoginTrigger)
