package com.zalnetra.app.ui.onboarding

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalnetra.app.BuildConfig
import com.zalnetra.app.R
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.portalErrorText
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PlatformApi
import com.zalnetra.platformapi.PlatformApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun OnboardingScreen(
    api: PlatformApi,
    credentialStore: CredentialStore,
    onComplete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val s = MaterialTheme.semantics
    val scope = rememberCoroutineScope()

    val step = rememberSaveable { mutableStateOf(Step.PHONE) }
    // dialCode must always match an entry in CORRIDORS, because the corridor lookup uses first,
    // which throws when nothing matches.
    val dialCode = rememberSaveable { mutableStateOf(CORRIDORS.first().dialCode) }
    val number = rememberSaveable { mutableStateOf("") }
    // Full number = dial code + the typed national digits with any leading
    // zeros (trunk prefix) stripped, so e.g. "0965…" doesn't end up after the
    // dial code with a leaked "0".
    val corridor = CORRIDORS.first { it.dialCode == dialCode.value }
    // For example, typing "0712" yields the national part "712".
    val national = number.value.trimStart('0')
    // Holds no "+". The OTP subtitle adds it only for display, and this same string is sent to
    // both requestOtp and provisionWithOtp.
    val phone = corridor.dialCode + national
    val code = rememberSaveable { mutableStateOf("") }
    val devCode = rememberSaveable { mutableStateOf<String?>(null) }
    // The channel that actually delivered the code ("twilio"|"tilil"|"whatsapp"),
    // from the server ack — drives the channel-specific copy on the OTP screen.
    // Null until a request resolves.
    val deliveredChannel = rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, not saveable: after recreation busy and any error message reset, while step,
    // number and code are restored.
    val busy = remember { mutableStateOf(false) }
    val errorRes = remember { mutableStateOf<Int?>(null) }
    // Bumps each time a code is (re)sent — drives the resend-cooldown countdown.
    val resendKey = rememberSaveable { mutableIntStateOf(0) }
    val cooldown = remember { mutableIntStateOf(0) }
    // Keyed on resendKey, so every successful send cancels any running countdown and starts a
    // fresh one from RESEND_COOLDOWN_SECONDS. resendKey survives recreation but cooldown does not,
    // so a restored non-zero key reruns this effect and the countdown starts over from the full
    // value.
    LaunchedEffect(resendKey.intValue) {
        // A key of 0 means no code has been sent yet, so there is no cooldown to run.
        if (resendKey.intValue == 0) return@LaunchedEffect
        cooldown.intValue = RESEND_COOLDOWN_SECONDS
        // Ticks once a second, so the resend buttons stay disabled for about 60 s (60 ticks of
        // 1_000 ms).
        while (cooldown.intValue > 0) { delay(1_000); cooldown.intValue -= 1 }
    }

    when (step.value) {
        Step.PHONE -> Column(
            modifier
                .fillMaxSize()
                .background(s.bg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AuthHeader(
                title = stringResource(R.string.onboarding_phone_title),
                subtitle = {
                    Text(
                        text = stringResource(R.string.onboarding_phone_subtitle),
                        color = MaterialTheme.semantics.onNavy.copy(alpha = 0.72f),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(horizontal = Spacing.lg + 2.dp, vertical = Spacing.lg + 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Eyebrow(stringResource(R.string.onboarding_phone_label))
                Spacer(Modifier.height(Spacing.sm + 1.dp))
                PhoneNumberField(
                    corridor = corridor,
                    onCorridorChange = { dialCode.value = it.dialCode },
                    national = number.value,
                    onNationalChange = { number.value = it },
                    enabled = !busy.value,
                )
                Spacer(Modifier.height(Spacing.sm + 2.dp))
                Text(
                    text = stringResource(R.string.onboarding_phone_terms),
                    color = s.dim,
                    style = MaterialTheme.typography.bodySmall,
                )
                errorRes.value?.let { res ->
                    Spacer(Modifier.height(Spacing.sm))
                    InlineError(stringResource(res))
                }
                Spacer(Modifier.weight(1f))
                // The length check counts the typed text, leading zeros included, not the stripped
                // national part. For example, "0123456" passes with 7 characters.
                val canSend = !busy.value && number.value.length >= MIN_NATIONAL_DIGITS
                PrimaryButton(
                    text = stringResource(R.string.onboarding_send_code),
                    onClick = { requestOtp(scope, busy, errorRes, api, phone, devCode, deliveredChannel, code, step, resendKey) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canSend,
                    loading = busy.value,
                )
                TextButton(
                    onClick = { requestOtp(scope, busy, errorRes, api, phone, devCode, deliveredChannel, code, step, resendKey, com.zalnetra.platformapi.OtpChannel.WHATSAPP) },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    enabled = canSend,
                ) { Text(stringResource(R.string.onboarding_send_whatsapp), color = s.blue, style = MaterialTheme.typography.labelLarge) }
                Spacer(Modifier.height(Spacing.md))
            }
        }

        Step.OTP -> Column(
            modifier
                .fillMaxSize()
                .background(s.bg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AuthHeader(
                title = stringResource(R.string.onboarding_otp_title),
                subtitle = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Channel-dependent copy: only name the channel that was
                        // actually used. SMS (twilio/tilil) → "sent by SMS";
                        // WhatsApp → "sent to your WhatsApp"; unknown → generic.
                        Text(
                            text = stringResource(sentToTextFor(deliveredChannel.value), "+$phone"),
                            color = s.onNavy.copy(alpha = 0.72f),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Clears only the code and the error. deliveredChannel, devCode and the
                        // running cooldown are kept until the next successful send replaces them.
                        TextButton(
                            onClick = {
                                step.value = Step.PHONE
                                code.value = ""
                                errorRes.value = null
                            },
                            enabled = !busy.value,
                        ) {
                            Text(
                                text = stringResource(R.string.onboarding_change_number),
                                color = s.onNavy,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                },
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(horizontal = Spacing.lg + 2.dp, vertical = Spacing.lg + 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // OTP_LENGTH is passed in as a format argument, so the label and the digit filter
                // always agree on the length.
                Eyebrow(stringResource(R.string.onboarding_otp_label, OTP_LENGTH))
                Spacer(Modifier.height(Spacing.sm + 1.dp))
                Box {
                    OtpBoxes(code = code.value, length = OTP_LENGTH)
                    // This field is invisible (transparent text and cursor) and stretched over
                    // OtpBoxes, so it captures the keyboard input while the boxes do the drawing.
                    BasicTextField(
                        value = code.value,
                        onValueChange = { raw ->
                            code.value = raw.filter { it.isDigit() }.take(OTP_LENGTH)
                        },
                        enabled = !busy.value,
                        modifier = Modifier.matchParentSize(),
                        textStyle = TextStyle(color = Color.Transparent),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        cursorBrush = SolidColor(Color.Transparent),
                    )
                }
                // Non-null only when the server returns the code in its response, which the
                // staging server does.
                devCode.value?.let { dc ->
                    Spacer(Modifier.height(Spacing.sm + 2.dp))
                    Text(
                        text = stringResource(R.string.onboarding_staging_code, dc),
                        color = s.amber,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                errorRes.value?.let { res ->
                    Spacer(Modifier.height(Spacing.sm))
                    InlineError(stringResource(res))
                }
                Spacer(Modifier.height(Spacing.md))
                // Resend the code on the channel that delivered it — WhatsApp if it
                // came via WhatsApp, SMS otherwise. Countdown-gated.
                val resendChannel: com.zalnetra.platformapi.OtpChannel =
                    if (deliveredChannel.value.equals("whatsapp", ignoreCase = true))
                        com.zalnetra.platformapi.OtpChannel.WHATSAPP
                    else
                        com.zalnetra.platformapi.OtpChannel.SMS
                // Enabled only when nothing is in flight and the countdown has reached 0.
                TextButton(
                    onClick = { requestOtp(scope, busy, errorRes, api, phone, devCode, deliveredChannel, code, step, resendKey, resendChannel) },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    enabled = !busy.value && cooldown.intValue == 0,
                ) { ResendLabel(cooldown) }
                // Fallback channel offer: if the code didn't come over WhatsApp,
                // offer WhatsApp; if it did, offer SMS. Disabled while busy or
                // during the cooldown.
                if (!deliveredChannel.value.equals("whatsapp", ignoreCase = true)) {
                    // Shown whenever the code did not arrive over WhatsApp, including when the
                    // channel is unknown.
                    Spacer(Modifier.height(Spacing.sm))
                    WhatsAppButton(
                        label = stringResource(R.string.onboarding_try_whatsapp),
                        enabled = !busy.value && cooldown.intValue == 0,
                        onClick = { requestOtp(scope, busy, errorRes, api, phone, devCode, deliveredChannel, code, step, resendKey, com.zalnetra.platformapi.OtpChannel.WHATSAPP) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    TextButton(
                        onClick = { requestOtp(scope, busy, errorRes, api, phone, devCode, deliveredChannel, code, step, resendKey, com.zalnetra.platformapi.OtpChannel.SMS) },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        enabled = !busy.value && cooldown.intValue == 0,
                    ) { Text(stringResource(R.string.onboarding_try_sms), color = if (cooldown.intValue > 0) s.dim else s.blue, style = MaterialTheme.typography.labelLarge) }
                }
                Spacer(Modifier.weight(1f))
                // Verify stays disabled until exactly OTP_LENGTH digits are present, so partial
                // codes are never sent.
                PrimaryButton(
                    text = stringResource(R.string.onboarding_verify),
                    onClick = { verify(scope, busy, errorRes, onComplete, api, phone, credentialStore, code) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.value && code.value.length == OTP_LENGTH,
                    loading = busy.value,
                )
                Spacer(Modifier.height(Spacing.md))
            }
        }
    }
}

/** Blue label when tappable; dim while the resend countdown runs. */
@Composable
private fun RowScope.ResendLabel(resendSecondsLeft: MutableIntState) {
    // Zero or below counts as expired, so the label turns blue once the countdown reaches zero.
    val waiting = resendSecondsLeft.intValue > 0
    // Reading intValue here makes each countdown tick recompose this label.
    Text(
        text = if (waiting) stringResource(R.string.onboarding_resend_countdown, resendSecondsLeft.intValue)
        else stringResource(R.string.onboarding_resend),
        color = if (waiting) MaterialTheme.semantics.dim else MaterialTheme.semantics.blue,
    )
}

@Composable
private fun InlineError(message: String) {
    Text(
        text = message,
        color = androidx.compose.material3.MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** Minimum length of the typed national number before a code can be requested. */
private const val MIN_NATIONAL_DIGITS = 7
/**
 * Measured in seconds; the countdown removes one per 1_000 ms delay.
 */
private const val RESEND_COOLDOWN_SECONDS = 60

/** WhatsApp brand green (#25D366), used for the button border and icon. */
private val WhatsAppGreen = Color(0xFF25D366)
/** Number of digits in the one-time code. */
private const val OTP_LENGTH = 4

/**
 * Channel-dependent "code was sent" copy — never names a channel that wasn't
 * used. [channel] is the wire string the server acked: `"twilio"`/`"tilil"` = SMS;
 * `"whatsapp"` = WhatsApp; anything else (incl. null) = the generic copy.
 */
fun sentToTextFor(channel: String?): Int = when (channel?.lowercase()) {
    "twilio", "tilil" -> R.string.onboarding_otp_sent_sms
    "whatsapp" -> R.string.onboarding_otp_sent_whatsapp
    else -> R.string.onboarding_otp_sent_to
}

/**
 * A WhatsApp-branded button: green outline and WhatsApp glyph when enabled,
 * dimmed when disabled. Uses a drawable icon rather than emoji.
 */
@Composable
private fun WhatsAppButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val s = MaterialTheme.semantics
    val contentColor = if (enabled) s.text else s.dim
    // The green border and icon appear only when the button is enabled; disabled, it takes the
    // neutral line colour.
    val border = if (enabled) WhatsAppGreen else s.line
    Row(
        modifier = modifier
            .height(52.dp)
            .clip(RoundedCornerShape(Spacing.pill))
            .border(width = 1.5.dp, color = border, shape = RoundedCornerShape(Spacing.pill))
            .clickable(enabled = enabled, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_whatsapp),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (enabled) WhatsAppGreen else s.dim,
        )
        Spacer(Modifier.width(Spacing.sm + 2.dp))
        Text(
            text = label,
            color = contentColor,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Ask the server to send a one-time code on [channel] (SMS by default). Shared by the
 * phone screen (initial send + WhatsApp fallback) and the OTP screen (resend). Sets
 * `busy` while running, advances the cooldown via [resendKey], and records the channel
 * the server says actually delivered ([com.zalnetra.platformapi.OtpRequested.channel])
 * for the OTP copy. Staging returns the code, which is displayed on the OTP screen.
 */
private fun requestOtp(
    scope: kotlinx.coroutines.CoroutineScope,
    busy: androidx.compose.runtime.MutableState<Boolean>,
    errorRes: androidx.compose.runtime.MutableState<Int?>,
    api: PlatformApi,
    phone: String,
    devCode: androidx.compose.runtime.MutableState<String?>,
    deliveredChannel: androidx.compose.runtime.MutableState<String?>,
    code: androidx.compose.runtime.MutableState<String>,
    step: androidx.compose.runtime.MutableState<Step>,
    resendKey: androidx.compose.runtime.MutableIntState,
    channel: com.zalnetra.platformapi.OtpChannel = com.zalnetra.platformapi.OtpChannel.SMS,
) {
    // Rejects taps while a request or verify is in flight, so two sends never overlap.
    if (busy.value) return
    // Fail fast without a network call when no server is configured —
    // surfaces as an inline error.
    if (BuildConfig.ZALNETRA.isEmpty()) {
        errorRes.value = R.string.onboarding_error_not_configured
        return
    }
    // Set before launch, so a second tap in the same frame is already caught by the guard above.
    busy.value = true
    errorRes.value = null
    scope.launch {
        try {
            // The network call runs on IO. Every state write after withContext happens back on the
            // scope's dispatcher, which is what Compose state needs.
            val result = withContext(Dispatchers.IO) { api.requestOtp(phone, channel) }
            // Assigned even when null, so a staging code from an earlier send never lingers after
            // a send that returned none.
            devCode.value = result.devCode
            deliveredChannel.value = result.channel
            // Cleared so digits typed for an earlier code are not submitted against the new one.
            code.value = ""
            step.value = Step.OTP
            // Bumped last and only on success, so a failed send never starts or restarts the
            // cooldown.
            resendKey.intValue += 1
        } catch (e: PlatformApiException) {
            Log.e("Onboarding", "requestOtp failed", e)
            errorRes.value = portalErrorText(e.kind)
        } catch (e: Exception) {
            Log.e("Onboarding", "requestOtp failed unexpectedly", e)
            errorRes.value = R.string.onboarding_error_server
        } finally {
            busy.value = false
        }
    }
}

private fun verify(
    scope: kotlinx.coroutines.CoroutineScope,
    busy: androidx.compose.runtime.MutableState<Boolean>,
    errorRes: androidx.compose.runtime.MutableState<Int?>,
    onComplete: () -> Unit,
    api: PlatformApi,
    phone: String,
    credentialStore: CredentialStore,
    code: androidx.compose.runtime.MutableState<String>,
) {
    if (busy.value) return
    busy.value = true
    errorRes.value = null
    scope.launch {
        try {
            // Verify + persist off the main thread. onComplete() runs back on the
            // scope's dispatcher — it mutates Compose state.
            withContext(Dispatchers.IO) {
                // Reads code.value at call time on the IO thread. The field is disabled while
                // busy, so the value cannot change underneath.
                // If provisioning throws, the save below never runs.
                val account = api.provisionWithOtp(phone.trim(), code.value)
                // Saved under the same trimmed number that was just verified.
                credentialStore.save(phone.trim(), account)
            }
            // Runs only after the credentials are saved, so the next screen can rely on them. busy
            // stays true on success; only the failure branches clear it.
            onComplete()
        } catch (e: PlatformApiException) {
            Log.e("Onboarding", "verify failed", e)
            errorRes.value = portalErrorText(e.kind)
            // Cleared here so the user can correct the code and retry.
            busy.value = false
        } catch (e: Exception) {
            Log.e("Onboarding", "verify failed unexpectedly", e)
            errorRes.value = R.string.onboarding_error_server
            busy.value = false
        }
    }
}
