package com.zalnetra.callkernel

/**
 * Holds up to [maxCalls] concurrent calls and the foreground / background relationship between them.
 *
 * Placing, answering and swapping calls go through here: a call in front is parked on hold first,
 * and a call beyond capacity is refused.
 */
class CallSet(
    private val logger: CallKernelLogger = CallKernelLogger {},
    private val maxCalls: Int = MAX_CALLS,
) {

    companion object {
        /** Default capacity: two concurrent calls, foreground and background. */
        const val MAX_CALLS = 2
    }

    private class Slot(val machine: CallStateMachine, var call: CallInfo)

    /** call id -> its slot. Insertion order is the order calls joined the set. */
    private val slots = LinkedHashMap<String, Slot>()

    /** Observer hooks, called with the call id for every accepted transition. */
    private val listeners = mutableListOf<(String, Transition.Accepted) -> Unit>()

    // Listeners are called synchronously, in the order they were added.
    fun addListener(listener: (callId: String, transition: Transition.Accepted) -> Unit) {
        listeners += listener
    }

    // ---- queries ---------------------------------------------------------------------------

    private fun allEntries(): List<CallEntry> = slots.values.map { CallEntry(it.call, it.machine.state) }

    /** The relationship the UI should paint. Derived from the call states, never stored. */
    fun state(): CallSetState {
        val entries = allEntries()
        // "Live" = neither idle nor ended.
        val live = entries.filter { it.state !is CallState.Idle && it.state !is CallState.Ended }

        // A waiting call is an *incoming* call ringing while another is already live.
        val waiting = if (live.size > 1) {
            // A lone ringing incoming call is never waiting; it becomes the foreground. Example:
            // one Active call plus one incoming Ringing call gives foreground = the active one and
            // waiting = the ringing one.
            live.firstOrNull { it.state is CallState.Ringing && it.call.direction == CallDirection.INCOMING }
        } else null

        // Compared by identity, so the waiting entry is left out of foreground and background even
        // if another entry compares equal to it.
        val rest = live.filter { it !== waiting }

        // Foreground: the call that is audible or being dialed. Otherwise the ringing one, otherwise held.
        // With nothing live left, fall back to an ended call.
        val foreground = rest.firstOrNull { it.state is CallState.Active }
            ?: rest.firstOrNull { it.state is CallState.Dialing }
            ?: rest.firstOrNull { it.state is CallState.Ringing }
            ?: rest.firstOrNull { it.state is CallState.Held }
            ?: entries.firstOrNull { it.state is CallState.Ended }

        // The first remaining live call after the foreground; with the default capacity of two,
        // that is the only other one.
        val background = rest.firstOrNull { it !== foreground }
        return CallSetState(foreground = foreground, background = background, waiting = waiting)
    }

    fun stateOf(callId: String): CallState? = slots[callId]?.machine?.state

    /** Calls still on the graph, oldest first. */
    fun liveCalls(): List<CallEntry> =
        allEntries().filter { it.state !is CallState.Idle && it.state !is CallState.Ended }

    // ---- intent: outgoing ------------------------------------------------------------------

    /** Dial out. Parks the current foreground if there is one, and refuses a call beyond capacity. */
    fun place(call: CallInfo): CallSetOutcome = start(call, CallEvent.PlaceCall(call))

    // ---- intent: incoming ------------------------------------------------------------------

    /**
     * A backend reports an incoming call. A call id already in the set is fed to its slot; a new
     * call is refused here if the set is already full.
     */
    fun incoming(call: CallInfo): CallSetOutcome {
        // A known id goes through apply(), which skips the capacity check. Only the offer tells video, so
        // a call rung by push learns it from the later report, and a push after the offer keeps it.
        slots[call.callId]?.let {
            it.call = it.call.copy(video = it.call.video || call.video)
            return apply(call.callId, CallEvent.IncomingCall(call))
        }
        // Only live calls count. Idle and ended slots stay in the map until forget() but do not
        // use up capacity.
        if (liveCalls().size >= maxCalls) {
            logger.log("REFUSED incoming ${call.callId}: at capacity")
            return CallSetOutcome.Refused(CallSetRefusal.AT_CAPACITY)
        }
        return open(call, CallEvent.IncomingCall(call))
    }

    // ---- intent: answer and swap -----------------------------------------------------------

    /** Answer an incoming call, putting whatever is in front on hold first. */
    fun answer(callId: String): CallSetOutcome {
        val slot = slots[callId] ?: return refuse(CallSetRefusal.NO_SUCH_CALL, callId)
        val transitions = mutableListOf<Pair<String, Transition.Accepted>>()

        // Only an Active call is parked. Both checks run before any event is sent, so a refusal
        // changes no call.
        val parked = activeSlotOtherThan(callId)
        if (!canPark(slot, parked)) return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, callId)

        // Hold comes before answer, so the result lists the parked call's transition first.
        if (parked != null) transitions += emit(parked, CallEvent.LocalHold)
        transitions += emit(slot, CallEvent.LocalAnswered)
        return CallSetOutcome.Done(transitions)
    }

    /** Swap foreground and background. Only defined when both exist and the foreground is audible. */
    fun swap(): CallSetOutcome {
        val s = state()
        val foreground = slots[s.foreground?.callId]
        val background = slots[s.background?.callId]
        // NOTHING_TO_SWAP is checked first, so a lone call gets this refusal whatever its state.
        if (background == null) return refuse(CallSetRefusal.NOTHING_TO_SWAP, "-")
        if (foreground == null || foreground.machine.state !is CallState.Active) {
            return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, foreground?.call?.callId ?: "-")
        }
        if (background.machine.state !is CallState.Held) {
            return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, background.call.callId)
        }
        // The hold is sent before the resume, and the transitions are reported in that order.
        return CallSetOutcome.Done(listOf(
            emit(foreground, CallEvent.LocalHold),
            emit(background, CallEvent.LocalResume),
        ))
    }

    /**
     * Feed a transition for one call and return everything that actually happened.
     * When a call ends and a single held call is left, that call is resumed automatically and
     * its transition reported as well.
     *
     * This is a plain state step, not a user action.
     */
    fun apply(callId: String, event: CallEvent): CallSetOutcome {
        val slot = slots[callId] ?: return refuse(CallSetRefusal.NO_SUCH_CALL, callId)
        val transition = slot.machine.onEvent(event)
        // The state machine refused the event, so no listener runs.
        if (transition !is Transition.Accepted) return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, callId)

        val transitions = mutableListOf(callId to transition)
        // Listeners see the end of the call before any auto-resume transition.
        listeners.forEach { it(callId, transition) }

        if (transition.to is CallState.Ended) {
            transitions += autoResume()
        }
        return CallSetOutcome.Done(transitions)
    }

    /**
     * Feed the same event to *every* call in the set, returning the transitions that were accepted.
     *
     * Each call moves through its own state machine, so the listeners see each transition.
     * No auto-resume runs here.
     */
    fun applyToAll(event: CallEvent): List<Pair<String, Transition.Accepted>> {
        val transitions = mutableListOf<Pair<String, Transition.Accepted>>()
        // Iterates over a copy of the keys, so a listener that calls forget() does not break the
        // loop; the removed call is skipped.
        for (callId in slots.keys.toList()) {
            val slot = slots[callId] ?: continue
            val transition = slot.machine.onEvent(event)
            if (transition !is Transition.Accepted) continue
            listeners.forEach { it(callId, transition) }
            transitions += callId to transition
        }
        return transitions
    }

    /** Drop a call from the set entirely. */
    fun forget(callId: String) {
        // This sends no event and calls no listener.
        slots.remove(callId)
    }

    /** Drop every call from the set. */
    fun forgetAll() {
        slots.clear()
    }

    // ---- internals -------------------------------------------------------------------------

    private fun start(call: CallInfo, event: CallEvent): CallSetOutcome {
        // An id still in the map is refused even if that call has ended; forget() it first.
        if (slots.containsKey(call.callId)) return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, call.callId)
        if (liveCalls().size >= maxCalls) {
            logger.log("REFUSED ${call.callId}: at capacity")
            return CallSetOutcome.Refused(CallSetRefusal.AT_CAPACITY)
        }
        val transitions = mutableListOf<Pair<String, Transition.Accepted>>()
        val parked = activeSlotOtherThan(call.callId)
        // A further call is allowed only while every live call is active or held.
        val live = liveCalls()
        // Refused while any live call is still dialing or ringing. This check runs before anything
        // is parked.
        if (!live.all { it.state is CallState.Active || it.state is CallState.Held }) {
            return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, call.callId)
        }
        // The hold transition comes before the new call's transition in the result.
        if (parked != null) transitions += emit(parked, CallEvent.LocalHold)
        return when (val outcome = open(call, event)) {
            is CallSetOutcome.Done -> CallSetOutcome.Done(transitions + outcome.transitions)
            is CallSetOutcome.Refused -> outcome
        }
    }

    private fun open(call: CallInfo, event: CallEvent): CallSetOutcome {
        val slot = Slot(CallStateMachine(logger), call)
        slots[call.callId] = slot
        val transition = slot.machine.onEvent(event)
        if (transition !is Transition.Accepted) {
            // A refused first event removes the slot, so the id can be used again.
            slots.remove(call.callId)
            return refuse(CallSetRefusal.ILLEGAL_FOR_CALL, call.callId)
        }
        listeners.forEach { it(call.callId, transition) }
        return CallSetOutcome.Done(listOf(call.callId to transition))
    }

    /** After the foreground call ends, the call held behind it resumes without another tap. */
    private fun autoResume(): List<Pair<String, Transition.Accepted>> {
        val remaining = liveCalls()
        // Resumes only when exactly one live call is left and it is Held. Two remaining held calls
        // stay held.
        if (remaining.size != 1) return emptyList()
        val slot = slots[remaining.first().callId] ?: return emptyList()
        if (slot.machine.state !is CallState.Held) return emptyList()
        logger.log("auto-resuming ${slot.call.callId}: the call in front of it ended")
        return listOf(emit(slot, CallEvent.LocalResume))
    }

    private fun activeSlotOtherThan(callId: String): Slot? =
        slots.values.firstOrNull { it.call.callId != callId && it.machine.state is CallState.Active }

    /**
     * Whether [target] may be answered, parking [toPark] (if any) on hold: [toPark] must be
     * active and [target] an incoming call that is ringing.
     */
    private fun canPark(target: Slot, toPark: Slot?): Boolean {
        if (toPark != null && toPark.machine.state !is CallState.Active) return false
        val targetState = target.machine.state
        return targetState is CallState.Ringing && targetState.call.direction == CallDirection.INCOMING
    }

    private fun emit(slot: Slot, event: CallEvent): Pair<String, Transition.Accepted> {
        val transition = slot.machine.onEvent(event)
        // A parking or answer() constructed an event the state machine refuses — the set and the
        // machines have drifted apart. Fail loudly.
        check(transition is Transition.Accepted) {
            "CallSet drove an illegal transition: $event in ${slot.machine.state}"
        }
        listeners.forEach { it(slot.call.callId, transition) }
        return slot.call.callId to transition
    }

    private fun refuse(reason: CallSetRefusal, callId: String): CallSetOutcome {
        logger.log("REFUSED $reason for $callId")
        return CallSetOutcome.Refused(reason)
    }
}
