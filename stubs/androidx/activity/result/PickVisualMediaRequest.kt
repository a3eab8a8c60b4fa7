// Stand-in for androidx.activity.result.PickVisualMediaRequest: what kind of media the photo picker offers.
package androidx.activity.result

class PickVisualMediaRequest(val mediaType: Any? = null)
