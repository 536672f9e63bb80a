// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by any registry): only the members this project calls.
package com.google.firebase.analytics

/**
 * Analytics that records and sends nothing.
 */
class FirebaseAnalytics internal constructor()
