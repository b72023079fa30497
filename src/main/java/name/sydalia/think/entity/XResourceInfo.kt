package name.sydalia.think.entity

/** The kind of an uploaded resource; neither picture nor video is an attachment. */
class XResourceInfo(val isPicture: Boolean, val isVideo: Boolean)
