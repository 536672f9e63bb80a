// Stand-in for androidx.room:room-rxjava2 (not served by any registry): only the members this project's Room code calls.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
