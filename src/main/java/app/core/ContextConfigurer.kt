package app.core

/**
 * 可扩展的平台配置接口。
 */
internal interface ContextConfigurer {

    /**
     * 配置平台相关的应用上下文。
     */
    public fun configure(context: DatabaseFileSystem)
}
