package app.core

/** Receives a confirmed payment's result, or the error that kept it from being read. */
interface PaymentResultCallback<T> {
    fun onSuccess(result: T)
    fun onError(e: Exception)
}
