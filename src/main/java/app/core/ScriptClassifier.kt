package app.core

/** What a script asks of its character styles: Han keeps small capitals and divine names upright. */
object ScriptClassifier {
    class ScriptInfo(val prefersUpright: Boolean)

    fun scriptInfo(script: ScriptBlock): ScriptInfo = ScriptInfo(script == ScriptBlock.HAN)
}
