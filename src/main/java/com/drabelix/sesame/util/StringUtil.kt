package com.drabelix.sesame.util

object StringUtil {
    /** A bank card number: 15 to 19 digits whose last digit is the Luhn check digit. */
    fun checkBankCard(cardId: String): Boolean {
        if (!cardId.matches(Regex("\\d{15,19}"))) {
            return false
        }
        var sum = 0
        cardId.reversed().forEachIndexed { i, c ->
            var d = c - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }
}
