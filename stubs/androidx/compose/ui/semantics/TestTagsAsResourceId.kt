// Stand-in for Compose Android's testTagsAsResourceId semantics property (test tags exposed as view resource ids).
package androidx.compose.ui.semantics

import androidx.compose.ui.ExperimentalComposeUiApi

/** Whether the test tags below this node are exposed as resource ids; kept in the semantics tree. */
@ExperimentalComposeUiApi
val TestTagsAsResourceIdKey = SemanticsPropertyKey<Boolean>("TestTagsAsResourceId")

@ExperimentalComposeUiApi
var SemanticsPropertyReceiver.testTagsAsResourceId by TestTagsAsResourceIdKey
