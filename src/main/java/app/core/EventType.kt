/*
 * Enumerates event kinds with integer codes; zero marks an unknown event.
 */
package app.core

public enum class EventType(override val code: Int) : NumberedEnum {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1),
}
