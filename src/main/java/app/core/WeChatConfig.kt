package app.core

/** The app's WeChat registration: this build is registered with WeChat under no app id. */
object WeChatConfig {
    @JvmStatic
    fun appId(): String = ""
}
