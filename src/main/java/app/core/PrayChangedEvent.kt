package app.core

import com.beltelix.app.wedevotebible.constants.DataType

/**
 * @param dataType 数据类型
 */
class PrayChangedEvent(val dataType: DataType)
