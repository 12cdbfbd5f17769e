/*
 * Runs SignalingClient against an in-memory transport on a single-threaded scheduled executor. The
 * factory queues each transport the client creates, so tests can see a reconnect or the absence of
 * one. The test plays the server by calling the transport's events and reads the client's frames
 * from sent. The listener writes each callback as a string into seen. settle waits for queued
 * executor work to finish before state is checked.
 */
package com.zalnetra.signaling

import com.zalnetra.proto.signaling.v1.ClientMessage
import com.zalnetra.proto.signaling.v1.HelloAck
import com.zalnetra.proto.signaling.v1.ServerError
import com.zalnetra.proto.signaling.v1.ServerMessage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SignalingClientTest {

    /** An in-memory socket: what the client sends is queued, what the test delivers goes to the client. */
    private class MemoryTransport(val events: SignalingTransport.Events) : SignalingTransport {
        val sent = LinkedBlockingQueue<ClientMessage>()
        var closed = false

        override fun send(frame: ByteArray): Boolean {
            // Frames are parsed back into ClientMessage so tests can read fields such as hello.
            sent += ClientMessage.parseFrom(frame)
            // The frame is still queued after close, but send then returns false.
            return !closed
        }

        override fun close(code: Int, reason: String) {
            closed = true
            // Reports the close back through the client's events, as the end of the socket.
            events.onClosed(reason)
        }

        fun deliver(msg: ServerMessage) = events.onFrame(msg.toByteArray())
    }

    /**
     * The client runs its work on this single thread; shutdownNow in stop ends it after each test.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val transports = LinkedBlockingQueue<MemoryTransport>()
    private val seen = LinkedBlockingQueue<String>()

    private val client = SignalingClient(
        listener = object : SignalingListener {
            override fun onReady(ack: HelloAck) { seen += "ready:${ack.sessionToken}" }
            override fun onSessionLost(reason: String) { seen += "lost:$reason" }
            override fun onDisconnected(willRetry: Boolean) { seen += "disconnected:$willRetry" }
            override fun onServerError(msg: ServerError) { seen += "error:${msg.code}" }
        },
        transportFactory = { _, events -> MemoryTransport(events).also { transports += it } },
        executor = executor,
    )

    @After
    fun stop() {
        executor.shutdownNow()
    }

    /**
     * An empty task queued on the single thread finishes only after everything queued before it.
     */
    private fun settle() = executor.submit {}.get(5, TimeUnit.SECONDS)

    private fun connected(): MemoryTransport {
        client.connect("ws://memory", "sip-user", "sip-pass", pushToken = "push-1")
        val transport = transports.poll(5, TimeUnit.SECONDS)!!
        // The test opens the socket itself, and the client answers with its hello frame.
        transport.events.onOpen()
        val hello = transport.sent.poll(5, TimeUnit.SECONDS)!!.hello
        assertEquals("sip-user", hello.credentials.sipUsername)
        assertEquals("sip-pass", hello.credentials.sipPassword)
        assertEquals("push-1", hello.push.token)
        return transport
    }

    /**
     * Builds a HelloAck carrying the given server sequence, session token "token-1" and a
     * 15-second keepalive.
     */
    private fun ack(seq: Long) = ServerMessage.newBuilder().setServerSeq(seq)
        .setHelloAck(HelloAck.newBuilder().setSessionToken("token-1").setKeepaliveIntervalSeconds(15))
        .build()

    @Test
    fun helloAckMakesTheClientReady() {
        val transport = connected()
        // The client stays CONNECTING until the ack arrives.
        assertEquals(SignalingClient.State.CONNECTING, client.state)

        transport.deliver(ack(7))
        settle()

        assertEquals(SignalingClient.State.READY, client.state)
        // lastServerSeq takes the ack's sequence number, 7.
        assertEquals(7L, client.lastServerSeq)
        assertEquals("ready:token-1", seen.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun aFatalServerErrorEndsTheSessionWithoutRetry() {
        val transport = connected()
        transport.deliver(ack(1))
        transport.deliver(
            ServerMessage.newBuilder().setServerSeq(2)
                .setError(ServerError.newBuilder().setCode(ServerError.Code.AUTH_FAILED)).build()
        )
        settle()

        assertEquals(SignalingClient.State.CLOSED, client.state)
        // AUTH_FAILED moves the client to CLOSED and reports lost after ready.
        assertEquals(listOf("ready:token-1", "lost:AUTH_FAILED"), listOf(seen.poll(), seen.poll()))

        // After the fatal error, the socket close reports disconnected with willRetry false, and
        // no new transport is created.
        transport.close(1000, "server closed")
        settle()
        assertEquals("disconnected:false", seen.poll(5, TimeUnit.SECONDS))
        assertTrue(transports.isEmpty())
    }

    @Test
    fun aNonFatalServerErrorIsPassedOnAndTheSessionStays() {
        val transport = connected()
        transport.deliver(ack(1))
        transport.deliver(
            ServerMessage.newBuilder().setServerSeq(2)
                .setError(ServerError.newBuilder().setCode(ServerError.Code.CODE_UNSPECIFIED)).build()
        )
        settle()

        assertEquals(SignalingClient.State.READY, client.state)
        // Drops the ready entry so the next poll reads the error.
        seen.poll()
        assertEquals("error:CODE_UNSPECIFIED", seen.poll())
        assertFalse(transport.closed)
    }

    @Test
    fun aDroppedSocketResumesTheSessionWithItsToken() {
        val transport = connected()
        transport.deliver(ack(5))
        settle()

        // A close that the client did not ask for makes it create a new transport.
        transport.events.onClosed("network blip")
        val next = transports.poll(5, TimeUnit.SECONDS)!!
        next.events.onOpen()
        val hello = next.sent.poll(5, TimeUnit.SECONDS)!!.hello

        // The new hello carries a resume with the session token and lastServerSeq 5 from the ack,
        // and the state is RECONNECTING.
        assertTrue(hello.hasResume())
        assertEquals("token-1", hello.resume.sessionToken)
        assertEquals(5L, hello.resume.lastServerSeq)
        assertEquals(SignalingClient.State.RECONNECTING, client.state)
    }

    @Test
    fun aConnectRightAfterDisconnectKeepsOneSocketWhenTheOldCloseComesLate() {
        val old = connected()
        old.deliver(ack(1))
        settle()
        // The executor is held so the old socket's close is queued behind the new connect.
        val gate = CountDownLatch(1)
        // The blocking task holds the only thread, so the work from disconnect and connect queues
        // behind it.
        executor.execute { gate.await() }
        client.disconnect()
        client.connect("ws://memory", "sip-user", "sip-pass")
        gate.countDown()
        val next = transports.poll(5, TimeUnit.SECONDS)!!
        next.events.onOpen()

        // The new connection sends credentials, so it starts a session and does not resume the old
        // one.
        assertTrue(next.sent.poll(5, TimeUnit.SECONDS)!!.hello.hasCredentials())
        // No second transport appears within 1 second, so the late close of the old socket starts
        // no reconnect.
        assertNull(transports.poll(1, TimeUnit.SECONDS))
        // Only the first ready was reported; disconnect and the old close added nothing to seen.
        assertEquals(listOf("ready:token-1"), seen.toList())
    }
}
