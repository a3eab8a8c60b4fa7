/*
 * An IllegalStateException with a fixed message and no constructor arguments.
 */
package app.core

class StaleStateException : IllegalStateException("搜索词形配置已更换")
