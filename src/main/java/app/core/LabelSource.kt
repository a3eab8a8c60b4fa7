/*
 * Exposes four label strings that implementers must supply.
 */
package app.core

interface LabelSource {
    val labelOne: String
    val labelTwo: String
    val labelThree: String
    val labelFour: String
}
