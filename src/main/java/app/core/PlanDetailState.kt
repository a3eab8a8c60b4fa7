package app.core

/**
 * Text fields start empty, references start null and items starts as an empty list.
 */
class PlanDetailState {
    /** 标题 */
    var title: String = ""
    /** 副标题 */
    var subtitle: String = ""
    /** 描述 */
    var description: String = ""
    /** 计划 */
    var plan: AddressFormState? = null
    /** 条目 */
    var items: MutableList<FieldEntry> = mutableListOf()
    /** 拥有者 */
    var owner: FeedDetailState? = null
    /** 进度 */
    var progress: GeoPointBuilder? = null
    /** 备注 */
    var note: String = ""
    /** 日程 */
    var schedule: TextState? = null
    /** 页脚 */
    var footer: String = ""
}
