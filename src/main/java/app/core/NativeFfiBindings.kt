/*
 * Calls the native library through UniFFI: the library name can be overridden, the contract
 * version and API checksum are compared with expected values, and fetchPublicIp lowers the
 * strategy, calls the native function with a status record and lifts the result.
 */
package app.core

@Synchronized
private fun findLibraryName(componentName: String): String {
    // A system property named after the component overrides the library name; otherwise the fixed
    // default name is used.
    val propertyLibraryName = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (propertyLibraryName != null) return propertyLibraryName
    return "native_ffi"
}

private fun checkContractVersion(lib: IntegrityCheckingUniffiLib) {
    if (29 != lib.ffi_native_ffi_uniffi_contract_version()) throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
}

private fun checkApiChecksums(lib: IntegrityCheckingUniffiLib) {
    if (lib.uniffi_native_ffi_checksum_func_fetch_public_ip() != (-7471).toShort()) throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
}

fun fetchPublicIp(`strategy`: FetchStrategy): PublicIpResult {
    val uniffiStatus = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_native_ffi_fn_func_fetch_public_ip(FfiConverterTypeFetchStrategy.lower(`strategy`), uniffiStatus)
    checkCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiStatus)
    return FfiConverterTypePublicIpResult.lift(result)
}

/** 检查 Rust 调用的返回状态，如果状态不代表成功，则抛出异常 */
private fun <E : Exception> checkCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    val success = status.isSuccess()
    // An error status is lifted by the given handler; a panic carries the buffer's message only
    // when the buffer is non-empty, and otherwise a generic message.
    if (success) return else {
        val error = status.isError()
        if (error) throw errorHandler.lift(status.error_buf)
        else {
            val panic = status.isPanic()
            if(panic) {
                if (status.error_buf.len > 0) throw InternalException(FfiConverterString.lift(status.error_buf))
                else throw InternalException("Rust panic")
            } else throw InternalException("Unknown rust call status: $status.code")
        }
    }
}
