/*
 * Holds a single shared default UUID, built once when first used.
 */
package app.common

import java.util.UUID

object TrackUuid {
    val DEFAULT = UUID(0L, 0L)
}
