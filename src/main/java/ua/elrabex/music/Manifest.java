package ua.elrabex.music;

public final class Manifest {

    public static final class permission {
        /**
         * The prefix must equal the application package for this push-message permission to match
         * the one declared in the manifest.
         */
        public static final String C2D_MESSAGE = "ua.elrabex.music.permission.C2D_MESSAGE";
        /** Held by the app alone (signature level): its own broadcasts to its receivers. */
        public static final String APP_BROADCAST = "ua.elrabex.music.permission.APP_BROADCAST";
    }

}
