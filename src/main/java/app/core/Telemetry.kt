package app.core

// The Sdk's telemetry holder: it keeps the configuration it reports under; nothing reads more of it yet.
class Telemetry(val sdkConfig: SdkConfig)
