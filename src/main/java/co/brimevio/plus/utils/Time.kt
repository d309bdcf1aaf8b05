/* Time spans. */
package co.brimevio.plus.utils

import java.time.Duration

/**
 * For example, days(3).toMillis() is 259,200,000.
 */
fun days(days: Int) = Duration.ofDays(days.toLong())
