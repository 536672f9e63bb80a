/**
 * Tests of the program. Conscrypt is off: with it, the JDK's TLS (which the stand-in server's https pages use)
 * fails to start inside Robolectric.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package ua.elrabex.music;

import org.robolectric.annotation.ConscryptMode;
