/*
 * Immutable state for a prayer room view: launch data, loading and failure flags, the loaded room,
 * a scripture map, completion and reflection fields. Alias properties re-expose these fields under
 * other names, and derived checks combine launch.way, launch ids and anonymity to decide what is
 * shown or allowed.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayRoomCompletion
import com.beltelix.app.wedevotebible.model.PrayRoomEntity
import com.beltelix.app.wedevotebible.model.PrayWay

/**
 * The defaults describe the state before entry: loading is true, nothing is loaded and every
 * sharing flag is false, so a new instance needs only launch.
 */
data class PrayerRoomUiState(
    val launch: PrayerRoomLaunch,
    val isAnonymous: Boolean = false,
    val loading: Boolean = true,
    val enterFailed: Boolean = false,
    val room: PrayRoomEntity? = null,
    val step: PrayerRoomStep = PrayerRoomStepDefaults.initial(),
    /** 经文键 → 展示用经文。 */
    val scriptures: Map<String, PrayerRoomVerse> = emptyMap(),
    val scripturesLoaded: Boolean = false,
    val completion: PrayRoomCompletion? = null,
    val recorded: Boolean = false,
    val brought: PrayerRoomItem? = null,
    val reflectionText: String = "",
    /** 本次祷告内容能否分享给该组。 */
    val canShareToGroup: Boolean = false,
    val shareToGroup: Boolean = false,
    val savingReflection: Boolean = false,
    val canShare: Boolean = false,
) {
    // The room screen's names for the fields above: a free room prays for items picked from my list and my groups' walls.
    val isSubmitting: Boolean get() = savingReflection
    val isLoading: Boolean get() = loading
    /**
     * isLoading and isFetching both read loading and never differ.
     */
    val isFetching: Boolean get() = loading
    val hasError: Boolean get() = enterFailed
    /**
     * Anonymity alone drives both requiresLogin and isReadOnly.
     */
    val requiresLogin: Boolean get() = isAnonymous
    val isReadOnly: Boolean get() = isAnonymous
    val answers: Map<String, PrayerRoomVerse> get() = scriptures
    val isGroupRoom: Boolean get() = isFree
    val selectedGroup: PrayerRoomItem? get() = brought
    /**
     * False when room is null, when its groupId is null, or when groupId is empty.
     */
    val showsGroupLabel: Boolean get() = room?.groupId?.isNotEmpty() == true
    fun canShowGroupPicker(hasGroupOptions: Boolean): Boolean = shouldShowItemList(hasGroupOptions)
    /**
     * isGroupFullFeaturesEnabled is called only after the anonymity and launch-id checks pass,
     * because canShareWithGroup short-circuits.
     */
    fun hasFullFeatures(isGroupFullFeaturesEnabled: (String) -> Boolean): Boolean = canShareWithGroup(isGroupFullFeaturesEnabled)

    val isFree: Boolean get() = launch.way == PrayWay.Free.value
    /**
     * Both ids must be non-empty, so a single empty id makes this false and also blocks
     * canShareWithGroup.
     */
    val hasLaunchText: Boolean get() = launch.practiceId.isNotEmpty() && launch.groupId.isNotEmpty()

    /** 「物品列表」入口：仅自由祷告且有列表项时显示。 */
    fun shouldShowItemList(hasListItems: Boolean): Boolean =
        isFree && !launch.fromFreePrayerDoor && hasListItems

    /** 非自由祷告时是否仍显示加载状态。 */
    val isLoadingPaidRoom: Boolean get() = loading && !isFree

    /** 自由祷告且尚未带入物品。 */
    val isFreeNotBrought: Boolean get() = isFree && brought == null

    /** 房间的幻灯片张数；房间未加载时为 0。 */
    val slideCount: Int get() = room?.slides?.size ?: 0

    /** 能否分享本次祷告给祷告组（匿名不可分享）。 */
    fun canShareWithGroup(isGroupFullFeaturesEnabled: (String) -> Boolean): Boolean =
        !isAnonymous && hasLaunchText && isGroupFullFeaturesEnabled(launch.groupId)
}
