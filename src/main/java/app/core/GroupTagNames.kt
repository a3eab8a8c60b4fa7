/*
 * Builds string tags for group screen items by joining a fixed prefix with an item index.
 */
package app.core

object GroupTagNames {
    /**
     * For example, index 2 gives "groupHome.feedAvatar_2". The index is not checked, so negative
     * values appear in the tag as they are.
     */
    fun feedAvatarTag(index: Int) = "groupHome.feedAvatar_$index"
    fun feedCommentTag(index: Int) = "groupHome.feedComment_$index"
    fun feedLikeTag(index: Int) = "groupHome.feedLike_$index"
    fun feedPreviewTag(index: Int) = "groupHome.feedPreview_$index"

    fun practiceTag(index: Int) = "groupHome.practice_$index"
    /**
     * Suffix tags add to the item's own tag, so practiceMoreTag(1) is practiceTag(1) plus ".more".
     * The not-joined tag uses a separate prefix instead.
     */
    fun practiceMoreTag(index: Int) = "groupHome.practice_$index.more"
    fun practiceNotJoinedTag(index: Int) = "groupHome.practiceNotJoined_$index"
    fun practiceWaitingTag(index: Int) = "groupHome.practice_$index.waiting"

    /**
     * Same scheme under the groupPractices prefix, where item tags use "item_" rather than
     * "practice_".
     */
    fun groupPracticeItemTag(index: Int) = "groupPractices.item_$index"
    fun groupPracticeMoreTag(index: Int) = "groupPractices.item_$index.more"
    fun groupPracticeNotJoinedTag(index: Int) = "groupPractices.notJoined_$index"
    fun groupPracticeWaitingTag(index: Int) = "groupPractices.item_$index.waiting"
}
