/*
 * Builds one instance lazily from the first argument using double-checked locking; later arguments
 * are ignored and the constructor is dropped.
 */
package ua.elrabex.music.data.player

open class SingletonHolder<out T, in A>(constructor: (A) -> T) {
    private var constructor: ((A) -> T)? = constructor
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        return instance ?: synchronized(this) {
            instance ?: constructor!!(arg).apply {
                instance = this
                constructor = null
            }
        }
    }
}
