package app.core

/** Why a native library failed to link, read from the UnsatisfiedLinkError message. */
enum class LinkFailure {
    JNI_ONLOAD_REJECTED,
    DLOPEN_FAILED,
    OTHER,
}
