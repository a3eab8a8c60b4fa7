/*
 * An empty event type with no fields or behaviour.
 */
package app.core

class GroupPlanCreatedEvent
