/*
 * Holds the CAS login address that prepareLoadingUrl starts its url from.
 */
@file:JvmName("AuthInteractorKt")

package ua.elrabex.music.domain.auth

const val KAS_LOGIN_URL = "https://account.operator.example/cas/login"
