package com.zalnetra.platformapi

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * The proof-of-work "nonce search".
 * A client must find a `nonce` such that `sha256("$challenge.$nonce")` has at least
 * `difficulty` leading zero bits.
 */
object ProofOfWork {
    /**
     * Searches `nonce = 0,1,2,…` (the nonce is the decimal string of the counter) until the hash
     * has enough leading zero bits. Returns null if no nonce meets [difficulty] within [maxAttempts].
     * CPU-bound: call off the main thread.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun solve(challenge: String, difficulty: Int, maxAttempts: Int = 1 shl 24): String? {
        val md = MessageDigest.getInstance("SHA-256")
        for (n in 0 until maxAttempts) {
            val nonce = n.toString()
            md.reset()
            val digest = md.digest("$challenge.$nonce".toByteArray(Charsets.UTF_8))
            // A difficulty of zero or below accepts nonce "0" on the first try.
            if (leadingZeroBits(digest) >= difficulty) return nonce
        }
        return null
    }

    /**
     * Counts zero bits from the top bit of the first byte; bytes 00 1F give 8 + 3 = 11, and an
     * all-zero array gives 8 per byte.
     */
    fun leadingZeroBits(hash: ByteArray): Int {
        var bits = 0
        for (b in hash) {
            // Byte is signed in Kotlin, so mask to 0..255 before testing bits.
            val v = b.toInt() and 0xFF
            if (v == 0) { bits += 8; continue }
            var mask = 0x80
            while (mask != 0 && (v and mask) == 0) { bits++; mask = mask shr 1 }
            break
        }
        return bits
    }
}
