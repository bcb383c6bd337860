/*
 * Turns a message or a path into one of three exception types and records it with Firebase
 * Crashlytics as a non-fatal exception through one private helper, so each report is told apart by
 * its exception class rather than its text.
 */
package app.paint

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReporter {
    class MessageException(message: String) : Exception(message)

    class FailureException(message: String) : Exception(message)

    // the path is not put into the exception message
    class PathException(path: String) :
        Exception()

    companion object {
        private fun reportException(e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        fun logMessage(message: String) {
            reportException(MessageException(message))
        }

        fun logFailure(message: String) {
            reportException(FailureException(message))
        }

        fun logMissingPath(path: String) {
            reportException(PathException(path))
        }
    }
}
