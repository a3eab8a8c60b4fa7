/*
 * Defines an event with no properties that passes a fixed name to BaseEvent.
 */
package app.core

class AnchoredDragFinishedEvent(
) : BaseEvent("Anchored drag finished") {

}
