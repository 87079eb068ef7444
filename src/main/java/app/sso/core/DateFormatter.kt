/*
 * Contract for parsing date strings, checking whether they parse, and formatting dates back.
 */
package app.sso.core

import java.util.Date

interface DateFormatter {
    fun parseDate(value: String): Date
    fun isParseable(value: String): Boolean

    fun formatDate(date: Date): String
}
