/*
 * Simple XML mapping of a CAS serviceResponse. The user name, when present, sits in a nested
 * authenticationSuccess element.
 */
package ua.elrabex.music.domain.global.models

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false, Simple XML skips XML content that has no mapping here.
 */
@Root(strict = false)
class CasServiceResponse{

    /**
     * Putting the annotation on both the getter and the setter lets Simple XML read and write the
     * element through the property.
     */
    @set:Element(name = "authenticationSuccess")
    @get:Element(name = "authenticationSuccess")
    var authenticationSuccess: AuthenticationSuccess? = null

    class AuthenticationSuccess{

        @set:Element(name = "user")
        @get:Element(name = "user")
        var user: String? = null

        @Deprecated("siski")
        @set:Element(name = "rememberMe")
        @get:Element(name = "rememberMe")
        var rememberMe: Boolean? = null

        @Deprecated("siski")
        @set:Element(name = "authenticationType")
        @get:Element(name = "authenticationType")
        var authenticationType: String? = null

        @Deprecated("siski")
        @set:Element(name = "grantingTicket")
        @get:Element(name = "grantingTicket")
        var grantingTicket: String? = null
    }
}
