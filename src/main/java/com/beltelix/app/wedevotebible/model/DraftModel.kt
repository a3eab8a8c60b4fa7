/*
 * Holds one draft's data as mutable fields, all starting empty or zero until mapToDraftModel fills
 * them.
 */
package com.beltelix.app.wedevotebible.model

class DraftModel {
    var id = ""
    var draftType = ""
    var draftKey = ""
    var targetRefType = ""
    var targetRefId = ""
    var targetRefExtraInfo = ""
    var text = ""
    var extraInfo = ""

    var createTime = 0L
    var lastUpdateTime = 0L
    var expreAtTime = 0L
}
