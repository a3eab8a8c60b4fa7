package com.beltelix.app.wedevotebible.groups.feeds.detail

import app.core.LocalizedStrings
import app.core.PrayerTextLimits
import app.core.TextLimits

// The post page's texts and limits.
val LocalizedStrings.commentPlaceholder get() = lookup("hint_comment", "Write a comment")
val LocalizedStrings.save get() = buttonTitleSave
val LocalizedStrings.editPrayerReflection get() = lookup("title_edit_prayer_reflection", "Edit reflection")
val LocalizedStrings.prayerReflectionPlaceholder get() = lookup("hint_prayer_reflection", "Write your reflection")
val LocalizedStrings.deleteConfirmTitle get() = lookup("title_delete_confirm", "Delete it?")
val LocalizedStrings.noComments get() = lookup("label_no_comments", "No comments yet")
val LocalizedStrings.replyToFormat get() = lookup("label_reply_to", "%s")
val LocalizedStrings.commentTooLongFormat get() = lookup("message_comment_too_long", "The comment may not be longer than %d characters.")
val LocalizedStrings.pin get() = lookup("button_title_pin", "Pin")
val LocalizedStrings.pinning get() = lookup("message_pinning", "Pinning…")
val LocalizedStrings.unpinning get() = lookup("message_unpinning", "Unpinning…")
val LocalizedStrings.feedNotFound get() = lookup("message_feed_not_found", "This post is no longer there.")

fun TextLimits.commentMaxLength() = 1000
fun TextLimits.prayerReflectionMaxLength() = PrayerTextLimits.maxLength()
