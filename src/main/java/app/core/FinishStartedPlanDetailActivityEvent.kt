/*
 * Declares an empty class with no fields, members or supertype.
 */
package app.core

class FinishStartedPlanDetailActivityEvent
