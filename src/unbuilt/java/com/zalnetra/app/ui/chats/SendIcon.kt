package com.zalnetra.app.ui.chats

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.zalnetra.app.R
import com.zalnetra.app.ui.ZalnetraSemantics

/** Send button icon: dim while the draft is blank, otherwise white. */
@Composable
private fun SendIcon(draft: String, colors: ZalnetraSemantics) {
    // isBlank counts whitespace-only drafts as blank, so those also show the dim tint.
    Icon(painterResource(R.drawable.ic_send), contentDescription = "Send",
        tint = if (draft.isBlank()) colors.dim else Color.White)
}
