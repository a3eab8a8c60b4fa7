package com.beltelix.app.wedevotebible.groups.detail

import app.core.LocalizedStrings
import app.core.Strings

// The practices page's texts, at the names that stand.
val Strings.groupPracticesTitle get() = LocalizedStrings.groupActivities
val Strings.emptyPracticesTitle get() = LocalizedStrings.labelGroupNoPracticesTitle
val Strings.emptyPracticesMessage get() = LocalizedStrings.labelGroupNoPracticesDesc
val Strings.endedPracticesHeader get() = LocalizedStrings.labelPracticeStateEnded
