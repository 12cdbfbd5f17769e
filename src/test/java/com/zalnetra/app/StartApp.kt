package com.zalnetra.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.stubs.StubServer
import java.io.File
import java.net.URI
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * README's start command: starts the stubs server (when the app's server is on 127.0.0.1), launches
 * MainActivity under Robolectric with ZalnetraApplication, prints the text that shows and, where
 * Robolectric's native graphics load, saves a PNG of the screen as target/start.png.
 */
object StartApp {
    private const val GRAPHICS = "robolectric.graphicsMode"

    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric's native graphics runtime is built for x86_64 only on Linux.
        val native = System.getProperty("os.arch") in setOf("amd64", "x86_64")
        System.setProperty(GRAPHICS, if (native) "NATIVE" else "LEGACY")
        val result = JUnitCore.runClasses(Host::class.java)
        result.failures.forEach { println(it.trace) }
        // The server and the app's sockets keep threads alive: end the process here.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(AndroidJUnit4::class)
    @Config(qualifiers = "w400dp-h850dp-xhdpi")
    class Host {
        @get:Rule val compose = createAndroidComposeRule<MainActivity>()

        init {
            if (URI(BuildConfig.ZALNETRA).host == "127.0.0.1") StubServer.ensureRunning()
        }

        @Test
        fun start() {
            compose.waitForIdle()
            println("Zalnetra (server ${BuildConfig.ZALNETRA}) shows:")
            print(compose.onRoot().fetchSemanticsNode())
            if (System.getProperty(GRAPHICS) != "NATIVE") {
                return println("No PNG: Robolectric's native graphics don't load on ${System.getProperty("os.arch")}.")
            }
            val png = File("target/start.png")
            png.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved as ${png.absolutePath}")
        }

        /** Each node's text and content description, depth first, as the merged tree holds them. */
        private fun print(node: SemanticsNode) {
            val text = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
            if (text.isNotEmpty()) println("  " + text.joinToString(" "))
            node.children.forEach(::print)
        }
    }
}
