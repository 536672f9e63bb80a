/*
 * Holds the hash given at construction, while getMsisdn returns the same fixed string whatever the
 * state.
 */
package ua.elrabex.music.session;

public class Session {

    private String mHash;

    public Session(String hash) {
        mHash = hash;
    }

    public String getMsisdn() {
        return "MSISDN stub";
    }

    public String getHash() {
        return mHash;
    }
}
