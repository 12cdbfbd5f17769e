/*
 * Pairs two Int values, label and send, in one internal data class.
 */
package com.zalnetra.app.ui.support

internal data class Topic(val label: Int, val send: Int)
