package com.beltelix.app.wedevotebible.groups.feeds.create

import app.core.LocalizedStrings

// The feed composer's texts.
fun LocalizedStrings.cancel() = app.core.Strings.buttonTitleCancel
fun LocalizedStrings.save() = buttonTitleSave
fun LocalizedStrings.post() = lookup("button_title_post", "Post")
fun LocalizedStrings.saved() = lookup("message_saved", "Saved")
fun LocalizedStrings.draftRestoreTitle() = lookup("title_draft_restore", "Restore your draft?")
fun LocalizedStrings.draftRestoreMessage() = lookup("message_draft_restore", "You have a draft saved %s.")
fun LocalizedStrings.restore() = lookup("button_title_restore", "Restore")
fun LocalizedStrings.notifyMembersMessage() = lookup("message_notify_members", "Notify the group's members of this announcement?")
fun LocalizedStrings.notifyMembers() = lookup("button_title_notify_members", "Notify")
fun LocalizedStrings.maxImagesReached() = lookup("message_max_images", "You can add up to %d pictures.")
fun LocalizedStrings.postToGroupsFormat() = lookup("label_post_to_groups", "Post to %s")
fun LocalizedStrings.announcementToGroupFormat() = lookup("label_announcement_to_group", "Announcement in %s")
fun LocalizedStrings.titleHint() = lookup("hint_title", "Title")
fun LocalizedStrings.contentHint() = lookup("hint_feed_content", "Share what is on your heart")
fun LocalizedStrings.announcementContentHint() = lookup("hint_announcement_content", "Write the announcement")
fun LocalizedStrings.pinAnnouncement() = lookup("label_pin_announcement", "Pin to the top")
fun LocalizedStrings.untitled() = lookup("label_untitled", "Untitled")
fun LocalizedStrings.note() = lookup("label_note", "Note")
fun LocalizedStrings.readingPlan() = lookup("label_reading_plan", "Reading plan")
fun LocalizedStrings.addVerse() = lookup("button_title_add_verse", "Add verse")
fun LocalizedStrings.textLimitWarning() = lookup("message_text_limit", "The text may not be longer than %d characters.")
fun LocalizedStrings.postSuccess() = lookup("message_post_success", "Posted")
fun LocalizedStrings.announcementUpdated() = lookup("message_announcement_updated", "Announcement updated")
fun LocalizedStrings.announcementPublished() = lookup("message_announcement_published", "Announcement published")
fun LocalizedStrings.groupCountFormat() = lookup("label_group_count", "%d groups")
fun LocalizedStrings.imageImportFailed() = lookup("message_image_import_failed", "Some pictures could not be added.")
