/*
 * Immutable card data for one activity: its text, cover image URL, whether the user completed it
 * today, and avatar URLs with a separate overflow count.
 */
package app.core

data class PlanFeedItem(
  val activityId: String,
  val title: String,
  val daySubtitle: String,
  val description: String,
  val coverUrl: String,
  val userCompletedToday: Boolean,
  val avatarUrls: List<String>,
  val overflowCount: Int,
) {
  /**
   * Prints every field in declaration order under a fixed label.
   */
  override fun toString(): String =
    "GroupFeedPlanCardUiState(activityId=$activityId, title=$title, daySubtitle=$daySubtitle, " +
      "description=$description, coverUrl=$coverUrl, userCompletedToday=$userCompletedToday, " +
      "avatarUrls=$avatarUrls, overflowCount=$overflowCount)"
}
