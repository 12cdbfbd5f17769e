package com.zalnetra.app.ui.onboarding

/**
 * First-run sign-in: enter the phone number, then the code sent to it.
 * PHONE before OTP — never ask for a code without a destination.
 */
internal enum class Step {
    /** Enter the phone number to sign in with. */
    PHONE,

    /** Enter the code sent to that number. */
    OTP,
}
