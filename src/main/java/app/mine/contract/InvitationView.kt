/*
 * View callback receiving the invitation data, whatever its type.
 */
package app.mine.contract

import app.cache.CacheValue

interface InvitationView :CacheValue {
    fun <T> showInvitation(data: T)
}
