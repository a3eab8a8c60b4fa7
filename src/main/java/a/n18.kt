/*
 * Interface extending hud.b with one method, g, that returns an l18.
 */
package a

@p65
interface n18 : hud.b {
	fun g(): l18
}
