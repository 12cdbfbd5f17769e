// Stands in for a phone's telecom service. Robolectric's TelecomManager answers "not permitted" to
// every self-managed call (its outgoing answer defaults to false, and the incoming question reaches
// no telecom service), so the app would refuse every call as a phone busy with another app's call
// does. Here, as on a phone with no other call, both are permitted. robolectric.properties
// registers it for every test.
package com.zalnetra.stubs

import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTelecomManager

@Implements(TelecomManager::class)
class ShadowPhoneTelecom : ShadowTelecomManager() {

    @Implementation
    override fun isOutgoingCallPermitted(phoneAccountHandle: PhoneAccountHandle?) = true

    @Implementation
    protected fun isIncomingCallPermitted(phoneAccountHandle: PhoneAccountHandle?) = true
}
