/*
 * Immutable pairing of a session warning level with the title and message to show, compared and
 * hashed by all three values.
 */
package com.dortevia.dortevia.v2.utils

class SessionModel(
        val sessionType: SessionWarningLevel,
        val title: String,
        val message: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Null or any other class returns false here, so the cast below cannot fail.
            if (javaClass != other?.javaClass) return false

            other as SessionModel

            if (sessionType != other.sessionType) return false
            if (title != other.title) return false
            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            var result = sessionType.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + message.hashCode()
            return result
        }

        override fun toString(): String {
            return "SessionModel(sessionType=$sessionType, title=$title, message=$message)"
        }


}
