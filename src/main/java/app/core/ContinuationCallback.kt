/*
 * Bridges an OkHttp asynchronous Callback to a suspended coroutine. A response resumes the
 * continuation with that response, and an I/O failure resumes it with the exception that
 * mapException builds from requestData and the error.
 */
package app.core

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ContinuationCallback(
    @JvmField val requestData: RequestData,
    @JvmField val continuation: CancellableContinuation<Response>,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // A continuation that is already cancelled is not resumed.
        if (continuation.isCancelled) return

        continuation.resumeWithException(mapException(requestData, e))
    }

    override fun onResponse(call: Call, response: Response) {
        // A response that arrives for a call already cancelled is dropped rather than resumed.
        if (!call.isCanceled()) {
            continuation.resume(response)
        }
    }
}
