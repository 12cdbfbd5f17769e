/*
 * Checks CallSet through place, incoming, answer, apply and swap. Each returns a CallSetOutcome:
 * Done with a list of per-call transitions, or Refused with a CallSetRefusal. State is read
 * through state()'s foreground, background and waiting slots, through stateOf for a single call,
 * and through liveCalls. The cases cover capacity, holding and resuming, swapping, and merging a
 * duplicate push.
 */
package com.zalnetra.callkernel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CallSetTest {

    /**
     * The id is appended to the number, so every test call gets a distinct number.
     */
    private fun outgoing(id: String) = CallInfo(id, "+2547000000$id", CallDirection.OUTGOING)
    private fun incoming(id: String) = CallInfo(id, "+4479000000$id", CallDirection.INCOMING)

    /**
     * Applies a remote answer, which makes an outgoing call active.
     */
    private fun CallSet.answered(id: String) {
        apply(id, CallEvent.RemoteAnswered)
    }

    @Test
    fun aThirdCallIsRefusedWhileTwoAreLive() {
        val calls = CallSet()
        calls.place(outgoing("1"))
        calls.answered("1")
        // With one call active, a second incoming call is accepted as the waiting call.
        assertTrue(calls.incoming(incoming("2")) is CallSetOutcome.Done)

        assertEquals(CallSetOutcome.Refused(CallSetRefusal.AT_CAPACITY), calls.incoming(incoming("3")))
        assertEquals(CallSetOutcome.Refused(CallSetRefusal.AT_CAPACITY), calls.place(outgoing("4")))
        // The refusals leave call 2 in the waiting slot.
        assertEquals("2", calls.state().waiting?.callId)
    }

    @Test
    fun answeringAWaitingCallHoldsTheFirstAndEndingItResumesTheHeldOne() {
        val calls = CallSet()
        calls.place(outgoing("1"))
        calls.answered("1")
        calls.incoming(incoming("2"))

        calls.answer("2")
        assertTrue(calls.stateOf("1") is CallState.Held)
        assertEquals("2", calls.state().foreground?.callId)
        assertEquals("1", calls.state().background?.callId)

        val ended = calls.apply("2", CallEvent.RemoteHangup) as CallSetOutcome.Done
        // The transitions list the ended call first and then the held call it resumes.
        assertEquals(listOf("2", "1"), ended.transitions.map { it.first })
        assertTrue(calls.stateOf("1") is CallState.Active)
        assertEquals("1", calls.state().foreground?.callId)
    }

    @Test
    fun swapNeedsAHeldCallBehindAnActiveOne() {
        val calls = CallSet()
        calls.place(outgoing("1"))
        // A single call that has not been answered gives nothing to swap.
        assertEquals(CallSetOutcome.Refused(CallSetRefusal.NOTHING_TO_SWAP), calls.swap())
        calls.answered("1")
        calls.incoming(incoming("2"))
        calls.answer("2")

        assertTrue(calls.swap() is CallSetOutcome.Done)
        assertTrue(calls.stateOf("2") is CallState.Held)
        assertTrue(calls.stateOf("1") is CallState.Active)
    }

    @Test
    fun aCallRungByPushTakesVideoFromItsOfferWhicheverComesFirst() {
        val calls = CallSet()
        calls.incoming(incoming("1"))
        // A repeated id merges into its existing call: liveCalls holds two entries, and each has
        // video true whichever copy carried it.
        calls.incoming(incoming("1").copy(video = true))
        calls.incoming(incoming("2").copy(video = true))
        calls.incoming(incoming("2"))
        assertEquals(listOf(true, true), calls.liveCalls().map { it.call.video })
    }
}
