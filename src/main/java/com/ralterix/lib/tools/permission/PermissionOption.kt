/*
 * Serializable texts for one permission request, carried as the intent extra named prompt.
 */
package com.ralterix.lib.tools.permission

import java.io.Serializable

class PermissionOption(
    var prompt: String? = null,
    var failureText: String? = "您拒绝了权限申请，当前操作无法执行",
    var okText: String = "去设置",
    var cancelText: String = "我知道了"
) : Serializable
