/*
 * Wraps an mmpId; generatedId starts at zero, assignable after construction.
 */
package ua.elrabex.music.domain.global.models

class OfflineListened(
    val mmpId: Long
) {

    var generatedId: Long = 0

}
