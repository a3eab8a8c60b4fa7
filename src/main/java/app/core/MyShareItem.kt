package app.core

import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity

/** A row of the user's shares (MyShareViewModel's): the shared post and the groups it went to. */
data class MyShareItem(val feed: Feed, val groups: List<MyShareGroupEntity>)
