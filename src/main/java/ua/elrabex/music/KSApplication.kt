/*
 * Sets up app-wide singletons when the process starts and hands them out through static accessors.
 * The constructor stores the instance; onCreate then creates the navigation Cicerone and a
 * PlayerManager and binds PlayerManagerService. Once the service connects, its own PlayerManager
 * replaces the one built locally. The companion accessors read these fields with !!, so they throw
 * if called before the Application is constructed or, for router and navigatorHolder, before
 * onCreate has run.
 */
package ua.elrabex.music

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import io.reactivex.plugins.RxJavaPlugins
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ua.elrabex.music.data.player.PlayerManager
import ua.elrabex.music.presentation.mvp.global.PlayerManagerService

class KSApplication : Application() {

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()

        // Errors that reach the global handler are ignored
        RxJavaPlugins.setErrorHandler { throwable ->}
        // Reading the analytics property gets the Firebase Analytics instance; the result is not
        // kept.
        Firebase.analytics
        // Gives getPlayerManager() a value before the service binding, which completes
        // asynchronously, supplies its own.
        playerManager = PlayerManager.getInstance(this)
        cicerone = Cicerone.create()
        bindService(
                Intent(this, PlayerManagerService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
        )
    }

    /**
     * True only between a connect and a disconnect; playerService stays uninitialized until the
     * first connect.
     */
    var bound: Boolean = false
    lateinit var playerService: PlayerManagerService

    private lateinit var playerManager: PlayerManager

    private val connection = object :ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as PlayerManagerService.LocalBinder
            playerService = binder.service
            bound = true
            playerManager = playerService.playerManager
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // playerService and playerManager keep their last values after a disconnect; only this
            // flag changes.
            bound = false
        }
    }

    companion object {

        private var instance: KSApplication? = null

        fun getPlayerManager():PlayerManager{
            return instance!!.playerManager
        }

        fun getContext():Context{
            return instance!!.applicationContext
        }

        private var cicerone: Cicerone<Router>? = null

        val navigatorHolder: NavigatorHolder
            get() = cicerone!!.navigatorHolder
        val router: Router
            get() = cicerone!!.router
    }

    init {
        // Runs during construction, before onCreate, so the companion accessors find the instance
        // once the object exists.
        instance = this
    }
}
