// Stand-in for Firebase Analytics KTX (com.google.firebase:firebase-analytics-ktx, not served by any registry): only the members this project calls.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAnalytics()

/**
 * The one analytics instance; it records and sends nothing.
 */
val Firebase.analytics: FirebaseAnalytics
    get() = instance
