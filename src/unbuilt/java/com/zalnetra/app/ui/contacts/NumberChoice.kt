package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactPerson

// A pending choice of which number of a person to call, for voice or video.
internal data class NumberChoice(val person: ContactPerson, val video: Boolean)
