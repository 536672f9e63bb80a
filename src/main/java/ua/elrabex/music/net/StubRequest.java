/*
 * POST McRequest with an empty URL, Object result type and null listener, carrying only a UUID.
 */
package ua.elrabex.music.net;

public class StubRequest extends McRequest{
    String mUUID;

    public StubRequest(String uuid) {
        super(Method.POST, "", Object.class, null);
        mUUID = uuid;
    }

    public String getUUID(){
        return mUUID;
    }
}
