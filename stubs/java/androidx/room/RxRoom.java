// Stand-in for androidx.room:room-rxjava2 (not served by any registry): only the members this project's Room code calls.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    /** A Single that runs the query on each subscription; a null result ends in EmptyResultSetException. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(() -> {
            T result = callable.call();
            if (result == null) throw new EmptyResultSetException("Query returned empty result set");
            return result;
        });
    }
}
