/*
 * Builds an HTTP Basic Authorization header value from a credential string that is already joined.
 */
package ua.elrabex.music.data.network

import okio.ByteString
import java.nio.charset.Charset

fun basic(hash: String): String {
    return basic(hash, Charset.forName("ISO-8859-1"))
}

private fun basic(hash: String, charset: Charset): String {
    // Each char is mapped to one ISO-8859-1 byte and the bytes are Base64-encoded; for example
    // "a:b" gives "Basic YTpi".
    val encoded: String = ByteString.of(*hash.toByteArray(charset)).base64()
    return "Basic $encoded"
}
