// Stand-in for Firebase KTX (com.google.firebase:firebase-common-ktx, not served by any registry): only the members this project calls.
package com.google.firebase.ktx

/**
 * Entry point that the Firebase extension properties hang on.
 */
object Firebase
