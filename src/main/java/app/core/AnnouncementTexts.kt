package app.core

/** Who wrote an announcement: [you] for the signed-in user, else the author's nickname. */
fun announcementCreatorName(userId: String, currentUserId: String, nickName: String?, you: String): String? =
    if (userId.isNotEmpty() && userId == currentUserId) you else nickName

/** An announcement's header line: author, role and date, those present joined. */
fun announcementHeader(creator: String?, role: String?, date: String?): String = TextJoiner.join(creator, role, date)
