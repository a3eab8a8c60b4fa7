package com.beltelix.app.wedevotebible.user

import com.google.gson.reflect.TypeToken

/**
 * 功能:用来存储账户类型列表
 */
internal class SaveAccountInSpType : TypeToken<List<Any?>?>() {}
