package com.beltelix.app.wedevotebible.user

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * 功能:用来存储账户类型列表
 */
internal class AutoCompleteAccountDataListType : TypeToken<ArrayList<Any?>?>() {}
