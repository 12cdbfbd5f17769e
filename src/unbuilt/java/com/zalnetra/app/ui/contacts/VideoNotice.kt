package com.zalnetra.app.ui.contacts

// Notice shown about a video call to the given person.
internal data class VideoNotice(val who: String, val onZalnetra: Boolean)
