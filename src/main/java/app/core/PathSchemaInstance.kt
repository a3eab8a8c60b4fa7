package app.core

/** The file layout of the configured SDK (installed when SdkConfig is built). */
internal class PathSchemaInstance private constructor(private val files: FilePlatform) {
    fun schema(): FilePlatform = files

    companion object {
        lateinit var instance: PathSchemaInstance

        fun install(files: FilePlatform) {
            instance = PathSchemaInstance(files)
        }
    }
}
