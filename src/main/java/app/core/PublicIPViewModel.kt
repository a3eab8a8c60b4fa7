/*
 * Keeps the public IP lookup state and derives loading, error and message flows from it for
 * observers. fetchPublicIP marks the state Empty, records the API type, and stores either the
 * native result or a Failed state for an error or a 16 s timeout. A collector started at
 * construction reacts to each new state. It saves a non-empty IP to preferences, or schedules a
 * delayed retry when the result is empty or failed, and writes a status message that uses the
 * recorded API type.
 */
package app.core

import android.util.Log
import androidx.lifecycle.viewModelScope
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class PublicIPViewModel : ViewModelBase() {


    companion object {
        private const val MAX_RETRIES = 4
    }
    /**
     * The starting Failed state matches the initial error flag and message below, so observers
     * begin in a failed look before any fetch.
     */
    private val _state = MutableStateFlow(
        PublicIpState(
            state = LoadState.Failed(message = "Not initialized"),
            IpCategory.OTHER,
            "",
            IpDetails(null, null)
        )
    )
    val publicState = _state.asStateFlow()
    private val _apiType = MutableStateFlow<ApiType?>(null)
    val publicApiType = _apiType.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoadingPublic = _isLoading.asStateFlow()
    private val _isError = MutableStateFlow(true)
    val isErrorPublic = _isError.asStateFlow()
    private val _message = MutableStateFlow<String>("Failed (Unknown): Not initialized")
    val publicMessage = _message.asStateFlow()

    /**
     * Only the collector coroutine touches this counter, and nothing here resets it, so at most
     * four retries happen over the instance's life.
     */
    private val retryCount = AtomicInteger(0)

    init {
        updateDerivedStates()
    }

    // Waits 10 s and fetches again, at most MAX_RETRIES times
    private suspend fun retryFetchPublicIp(apiType: ApiType) {
        // Counts 0 to 3 pass, so the fourth retry leaves the counter at 4 and later calls return
        // at once.
        if (retryCount.get() < MAX_RETRIES) {
            retryCount.incrementAndGet()
            // This runs inside the collector, so the wait suspends it; states emitted meanwhile
            // are conflated by StateFlow to the latest one.
            delay(10_000)
            fetchPublicIP(apiType = apiType)
        }
    }

    // Marks the state as loading, then asks the native layer for the IP with a 16 s timeout
    fun fetchPublicIP(apiType: ApiType = ApiType.SEQUENTIAL_CONCURRENT) {
        viewModelScope.launch {
            // Empty stands for loading; the collector turns it into the loading flag and a
            // "Loading" message.
            _state.value = _state.value.copy(state = LoadState.Empty)
            _apiType.value = apiType
            val result = withTimeoutOrNull(16000) {
                try {
                    withContext(Dispatchers.IO) {
                        NativeFfiBindings.fetchPublicIp(apiType.nativeCode)
                    }
                } catch (e: Exception) {
                    PublicIpState(state = LoadState.Failed("API error: ${e.message}"), IpCategory.OTHER, "", IpDetails(null, null))
                }
            } ?: PublicIpState(state = LoadState.Failed("Request timed out"), IpCategory.OTHER, "", IpDetails(null, null))
            _state.value = result
        }
    }

    private fun updateDerivedStates() {
        viewModelScope.launch(CrashReporter.handler) {
            // drop(1) skips the initial Failed value, so construction alone never triggers a
            // retry.
            publicState.drop(1).collect { value: PublicIpState ->
                _isLoading.value = value.state is LoadState.Empty
                _isError.value = value.state is LoadState.Failed

                when (val state = value.state) {
                    is LoadState.Loaded -> {
                        val fetchedIp = value.details.primary?.takeIf { it.isNotEmpty() }
                            ?: value.details.secondary?.takeIf { it.isNotEmpty() }
                            ?: ""
                        if (fetchedIp.isNotEmpty()) {
                            ServiceLocator.preferences().setPublicIp(fetchedIp)
                            Log.d("PublicIPViewModel", "Fetched IP : ${fetchedIp}")
                        } else {
                            // A Loaded result with no address is retried like a failure, yet the
                            // message below still reads Success.
                            retryFetchPublicIp(apiType = publicApiType.value ?: ApiType.SEQUENTIAL_CONCURRENT)
                        }
                        _message.value = "Success (${publicApiType.value?.label ?: "Unknown"})"
                    }
                    is LoadState.Failed -> {
                        retryFetchPublicIp(apiType = publicApiType.value ?: ApiType.SEQUENTIAL_CONCURRENT)
                        // Set only after the retry wait returns, so the failure text can appear up
                        // to 10 s late.
                        _message.value = "Failed (${publicApiType.value?.label ?: "Unknown"}): ${state.message}"
                    }
                    is LoadState.Empty -> {
                        _message.value = "Loading (${publicApiType.value?.label ?: "Unknown"})..."
                    }
                }
            }
        }
    }
}
