/*
 * Declares a Firebase messaging service subclass that adds no behaviour.
 */
package ua.elrabex.music.data.push_notifications

import com.google.firebase.messaging.FirebaseMessagingService

class KSFirebaseCloudMessagingService: FirebaseMessagingService()
