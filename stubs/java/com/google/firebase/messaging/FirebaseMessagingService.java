// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, not served by any registry): only the members this project calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that receives no messages: nothing here talks to a push server.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
