package com.zalnetra.app.chat

import android.content.Context
import android.util.Log
import org.signal.libsignal.protocol.DuplicateMessageException
import org.signal.libsignal.protocol.IdentityKey
import org.signal.libsignal.protocol.NoSessionException
import org.signal.libsignal.protocol.SessionBuilder
import org.signal.libsignal.protocol.SessionCipher
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.UntrustedIdentityException
import org.signal.libsignal.protocol.ecc.ECKeyPair
import org.signal.libsignal.protocol.ecc.ECPublicKey
import org.signal.libsignal.protocol.fingerprint.NumericFingerprintGenerator
import org.signal.libsignal.protocol.kem.KEMKeyPair
import org.signal.libsignal.protocol.kem.KEMKeyType
import org.signal.libsignal.protocol.kem.KEMPublicKey
import org.signal.libsignal.protocol.message.CiphertextMessage
import org.signal.libsignal.protocol.message.PreKeySignalMessage
import org.signal.libsignal.protocol.message.SignalMessage
import org.signal.libsignal.protocol.state.KyberPreKeyRecord
import org.signal.libsignal.protocol.state.PreKeyBundle
import org.signal.libsignal.protocol.state.PreKeyRecord
import org.signal.libsignal.protocol.state.SignedPreKeyRecord
import kotlin.random.Random

/**
 * One stop for the Signal cryptography the chat layer needs.
 *
 * Publishing ([buildPublication]) creates this handset's libsignal keys
 * and returns their public half. Starting a conversation ([acceptBundle])
 * turns someone else's published keys into a session. After that
 * [encrypt] and [decrypt] move messages.
 *
 * Private keys are only written to [store].
 */
class ChatCrypto(context: Context, databaseName: String = "signal.db") {

    private val store = SignalStore(context, databaseName)

    /** A one-time pre-key id and its serialised public key. */
    data class OneTimeKey(val keyId: Int, val publicKey: ByteArray)

    /**
     * Everything this handset publishes so another handset can start a
     * session with it. Keys are serialised libsignal public keys; the
     * signatures are made with the identity key.
     */
    data class Publication(
        val identityKey: ByteArray,
        val registrationId: Int,
        val signedPreKeyId: Int,
        val signedPreKey: ByteArray,
        val signedPreKeySignature: ByteArray,
        val kyberPreKeyId: Int,
        val kyberPreKey: ByteArray,
        val kyberPreKeySignature: ByteArray,
        val oneTimePreKeys: List<OneTimeKey>,
    )

    /**
     * Build the material for publication: the signed pre-key, the kyber
     * pre-key, and a batch of [oneTimeCount] one-time pre-keys. Every key
     * is stored before it is returned.
     */
    fun buildPublication(oneTimeCount: Int = ONE_TIME_BATCH): Publication {
        // The identity key pair signs both the signed pre-key and the kyber pre-key below.
        val identity = store.getIdentityKeyPair()
        val registrationId = store.getLocalRegistrationId()

        // Ids are always at least 1. This keeps published one-time ids on the side acceptBundle
        // treats as present (greater than 0).
        val signedPreKeyId = nextId()
        val signedPreKeyPair = ECKeyPair.generate()
        // The signature covers the serialised public key, the same bytes published as
        // signedPreKey. The peer checks them against the identity key.
        val signedPreKeySignature =
            identity.privateKey.calculateSignature(signedPreKeyPair.publicKey.serialize())
        store.storeSignedPreKey(
            signedPreKeyId,
            SignedPreKeyRecord(
                signedPreKeyId,
                System.currentTimeMillis(),
                signedPreKeyPair,
                signedPreKeySignature,
            ),
        )

        val kyberPreKeyId = nextId()
        val kyberKeyPair = KEMKeyPair.generate(KEMKeyType.KYBER_1024)
        val kyberPreKeySignature =
            identity.privateKey.calculateSignature(kyberKeyPair.publicKey.serialize())
        store.storeKyberPreKey(
            kyberPreKeyId,
            KyberPreKeyRecord(
                kyberPreKeyId,
                System.currentTimeMillis(),
                kyberKeyPair,
                kyberPreKeySignature,
            ),
        )

        // An oneTimeCount of 0 or less gives an empty range, so no one-time keys are published.
        val oneTimePreKeys = (1..oneTimeCount).map {
            val preKeyId = nextId()
            val keyPair = ECKeyPair.generate()
            store.storePreKey(preKeyId, PreKeyRecord(preKeyId, keyPair))
            OneTimeKey(preKeyId, keyPair.publicKey.serialize())
        }

        return Publication(
            identityKey = identity.publicKey.serialize(),
            registrationId = registrationId,
            signedPreKeyId = signedPreKeyId,
            signedPreKey = signedPreKeyPair.publicKey.serialize(),
            signedPreKeySignature = signedPreKeySignature,
            kyberPreKeyId = kyberPreKeyId,
            kyberPreKey = kyberKeyPair.publicKey.serialize(),
            kyberPreKeySignature = kyberPreKeySignature,
            oneTimePreKeys = oneTimePreKeys,
        )
    }

    /** Whether a session with [e164] is already established. */
    fun hasSession(e164: String): Boolean = store.containsSession(addressOf(e164))

    /**
     * Establish a session from a peer's published [PreKeyBundle]
     * fields. A non-positive [oneTimeKeyId] or a null [oneTimeKey] means
     * the bundle carries no one-time pre-key.
     */
    @Throws(Exception::class)
    fun acceptBundle(
        e164: String,
        registrationId: Int,
        deviceId: Int,
        identityKey: ByteArray,
        signedPreKeyId: Int,
        signedPreKey: ByteArray,
        signedPreKeySignature: ByteArray,
        kyberPreKeyId: Int,
        kyberPreKey: ByteArray,
        kyberPreKeySignature: ByteArray,
        oneTimeKeyId: Int,
        oneTimeKey: ByteArray?,
    ) {
        // A non-positive oneTimeKeyId drops the one-time key even when its bytes are present, and
        // becomes -1. A non-positive deviceId falls back to DEVICE_ID. The identity key is read
        // from offset 0 of the array.
        val bundle = PreKeyBundle(
            registrationId,
            deviceId.takeIf { it > 0 } ?: DEVICE_ID,
            oneTimeKeyId.takeIf { it > 0 } ?: -1,
            oneTimeKey?.takeIf { oneTimeKeyId > 0 }?.let { ECPublicKey(it) },
            signedPreKeyId,
            ECPublicKey(signedPreKey),
            signedPreKeySignature,
            IdentityKey(identityKey, 0),
            kyberPreKeyId,
            KEMPublicKey(kyberPreKey),
            kyberPreKeySignature,
        )
        // Throws if the identity or a pre-key signature does not check out, so a bad bundle
        // surfaces to the caller as an exception.
        SessionBuilder(store, addressOf(e164)).process(bundle)
    }

    /** A message ready for the wire: the bytes plus the libsignal type
     *  the client sends as `message_type`. */
    class Encrypted(val ciphertext: ByteArray, val type: Int)

    /** Encrypt one message for [e164] with the existing session. */
    @Throws(NoSessionException::class, UntrustedIdentityException::class)
    fun encrypt(e164: String, plaintext: String): Encrypted {
        val cipher = SessionCipher(store, addressOf(e164))
        val message = cipher.encrypt(plaintext.toByteArray(Charsets.UTF_8))
        /**
         * The type is the libsignal message type. decrypt needs the same value to choose between
         * SignalMessage and PreKeySignalMessage.
         */
        return Encrypted(message.serialize(), message.type)
    }

    /** The outcome of [decrypt]. */
    sealed interface Decrypted {
        /** A freshly decrypted body. */
        data class Text(val body: String) : Decrypted

        /** Replay of a message already decrypted. */
        data object Duplicate : Decrypted

        /** Undecryptable for any other reason. [reason] describes it
         *  without carrying payload bytes, so it is safe to surface. */
        data class Failed(val reason: String) : Decrypted
    }

    /**
     * Decrypt one delivered message of either libsignal type; any other
     * type is reported as [Decrypted.Failed].
     */
    fun decrypt(from: String, ciphertext: ByteArray, type: Int): Decrypted {
        val cipher = SessionCipher(store, addressOf(from))
        return try {
            // DuplicateMessageException must stay caught before Throwable. Otherwise replays would
            // be reported as Failed instead of Duplicate.
            val body = when (type) {
                CiphertextMessage.WHISPER_TYPE ->
                    cipher.decrypt(SignalMessage(ciphertext))

                CiphertextMessage.PREKEY_TYPE ->
                    cipher.decrypt(PreKeySignalMessage(ciphertext))

                else -> return Decrypted.Failed("unsupported message type $type")
            }
            // UTF-8 here mirrors the encoding in encrypt. Both sides must agree, or non-ASCII text
            // is garbled.
            Decrypted.Text(String(body, Charsets.UTF_8))
        } catch (_: DuplicateMessageException) {
            Decrypted.Duplicate
        } catch (error: Throwable) {
            // Only the exception's class name goes into the result.
            Log.w("ZalnetraChat", "could not decrypt a message from $from", error)
            Decrypted.Failed(error.javaClass.simpleName)
        }
    }

    /**
     * A fingerprint over both sides' identity keys for people to compare,
     * or null while [peerE164]'s identity is unknown.
     */
    fun safetyNumber(selfE164: String, peerE164: String): String? {
        // Null until a peer identity has been stored, for example by acceptBundle or by a received
        // pre-key message.
        val peerIdentity = store.getIdentity(addressOf(peerE164)) ?: return null
        // Both handsets must use the same VERSION and ITERATIONS, or their safety numbers will
        // never match.
        val generator = NumericFingerprintGenerator(ITERATIONS)
        return generator.createFor(
            VERSION,
            selfE164.toByteArray(Charsets.UTF_8),
            store.getIdentityKeyPair().publicKey,
            peerE164.toByteArray(Charsets.UTF_8),
            peerIdentity,
        ).displayableFingerprint.displayText
    }

    /** When [peerE164]'s identity key last changed, or null. */
    fun identityChanged(peerE164: String): Long? = store.identityChangedFor(peerE164)

    /** Clears the recorded identity change for [peerE164]. */
    fun acknowledgeIdentityChange(peerE164: String) = store.clearIdentityChange(peerE164)

    /** Erase every key and session this class holds. */
    fun wipe() = store.wipe()

    /** A random pre-key id in 1..0x7FFFFF. */
    private fun nextId(): Int = (1..0x7FFFFF).random(Random)

    /**
     * Every address uses device id 1, so a session is keyed by the number alone. The deviceId
     * passed to acceptBundle goes into the bundle, but the session is still stored and looked up
     * under device 1.
     */
    private fun addressOf(e164: String) = SignalProtocolAddress(e164, DEVICE_ID)

    private companion object {
        /** Device id used for every address. */
        const val DEVICE_ID = 1

        /** Fingerprint version. */
        const val VERSION = 1

        /** Fingerprint hash iterations. */
        const val ITERATIONS = 5200

        /** Default number of one-time pre-keys per publication. */
        const val ONE_TIME_BATCH = 50
    }
}
