/*
 * Keeps at most one current TextInputSession in an AtomicReference and forwards start, restart,
 * stop and keyboard calls to the platform service. startInput and restartInput each replace the
 * current session with a new one. disposeSession stops platform input only when the given session
 * is still current, so an older session cannot stop a newer one. showSoftwareKeyboard does nothing
 * when there is no session.
 */
package app.core

import java.util.concurrent.atomic.AtomicReference

@Serializer2
open class TextInputSessionManager(private val platformService: PlatformTextInput) {

    private val currentSession = AtomicReference<TextInputSession?>(null)

    open fun startInput(
        value: TextFieldValue,
        imeOptions: ImeOptions,
        onEditCommand: (List<BufferWriter>) -> Unit,
        onImeActionPerformed: (ImeAction) -> Unit
    ): TextInputSession {
        platformService.startInput(value, imeOptions, onEditCommand, onImeActionPerformed)
        return TextInputSession(this, platformService).also { session ->
            currentSession.set(session)
        }
    }

    @Serializer2
    fun hideSoftwareKeyboard() = platformService.hideSoftwareKeyboard()

    @Serializer2
    fun showSoftwareKeyboard() {
        if (getCurrentSession() != null) {
            platformService.showSoftwareKeyboard()
        }
    }

    fun getCurrentSession(): TextInputSession? = currentSession.get()

    fun restartInput() {
        platformService.restartInput()
        TextInputSession(this, platformService).also {
            currentSession.set(it)
        }
    }

    fun stopInput() {
        currentSession.set(null)
        platformService.stopInput()
    }

    open fun disposeSession(session: TextInputSession) {
        if (currentSession.compareAndSet(session, null)) {
            platformService.stopInput()
        }
    }
}
