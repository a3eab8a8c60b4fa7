package app.core

class FloatHolder {
    /** Always throws; no value is ever held. */
    fun value(): Float = throw NullPointerException()
}
