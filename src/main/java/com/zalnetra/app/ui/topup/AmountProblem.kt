/*
 * Declares four fixed values, NONE among them, for reporting an amount problem.
 */
package com.zalnetra.app.ui.topup

enum class AmountProblem { NONE, TOO_SMALL, TOO_LARGE, NOT_ENTERED }
