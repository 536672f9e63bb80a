package ua.elrabex.music.presentation.mvp.global.routing.navigator

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

import ua.elrabex.music.R
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity

/**
 * Navigator of one activity, filled by chained add* calls: each screen key maps to the way its
 * target is started. Forward and Replace look the key up; an unregistered key throws, as
 * Cicerone's own navigators do. Back finishes the activity once addBack has been called.
 *
 * Transition data: an Int is a request code (the target is started for result); a Bundle is put
 * into the intent's extras, and its "requestCode" entry, when present, is the request code (the
 * *AndResult kinds expect one); for addForwardToWeb it is the URL.
 */
open class NavigatorExt(private val activity: BaseMvpActivity) : Navigator {

    private val screens = HashMap<String, (Any?) -> Unit>()

    private var isBackEnabled = false

    override fun applyCommands(commands: Array<out Command>) {
        for (command in commands) {
            applyCommand(command)
        }
    }

    private fun applyCommand(command: Command) {
        when (command) {
            is Forward -> open(command.screenKey, command.transitionData)
            is Replace -> open(command.screenKey, command.transitionData)
            is Back -> if (isBackEnabled) activity.finish()
        }
    }

    private fun open(screenKey: String, data: Any?) {
        val screen = screens[screenKey]
                ?: throw RuntimeException("Can't create a screen for passed screenKey: $screenKey")
        screen(data)
    }

    fun addBack(): NavigatorExt {
        isBackEnabled = true
        return this
    }

    fun addForward(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data -> start(intentWithBundle(target, data), requestCode(data)) }
        return this
    }

    /**
     * Like addForward, the new screen sliding up from the bottom over the current one, which
     * stays; the player closes with the reverse slide (finish_player_anim).
     */
    fun addForwardSlide(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data ->
            start(intentWithBundle(target, data), requestCode(data))
            activity.overridePendingTransition(R.anim.activity_slide_bottom_top, R.anim.stay_anim)
        }
        return this
    }

    fun addForwardWithBundle(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data -> start(intentWithBundle(target, data), requestCode(data)) }
        return this
    }

    /**
     * The data is the request code.
     */
    fun addForwardWithResult(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data -> start(intentWithBundle(target, data), requestCode(data)) }
        return this
    }

    /**
     * The Bundle's "requestCode" entry is the request code.
     */
    fun addForwardWithBundleAndResult(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data -> start(intentWithBundle(target, data), requestCode(data)) }
        return this
    }

    /**
     * As addForwardWithBundleAndResult; a target already on top is reused instead of being
     * opened a second time.
     */
    fun addForwardWithBundleAndResultSingleTask(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data ->
            val intent = intentWithBundle(target, data)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            start(intent, requestCode(data))
        }
        return this
    }

    /**
     * The target is kept out of the history: once the user leaves it, it is finished, and back
     * from the next screen returns to this activity.
     */
    fun addForwardWithoutAddingToBackStack(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data ->
            val intent = intentWithBundle(target, data)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            start(intent, requestCode(data))
        }
        return this
    }

    /**
     * Starts the target as the only activity of a new task.
     */
    fun addForwardAsNewTask(screenKey: String, target: Class<*>): NavigatorExt {
        screens[screenKey] = { data ->
            val intent = intentWithBundle(target, data)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            start(intent, null)
        }
        return this
    }

    /**
     * Opens the URL passed as data in a browser.
     */
    fun addForwardToWeb(screenKey: String): NavigatorExt {
        screens[screenKey] = { data ->
            start(Intent(Intent.ACTION_VIEW, Uri.parse(data.toString())), null)
        }
        return this
    }

    /**
     * Runs the action in place of starting a screen.
     */
    fun addReplace(screenKey: String, action: Runnable): NavigatorExt {
        screens[screenKey] = { action.run() }
        return this
    }

    private fun intentWithBundle(target: Class<*>, data: Any?): Intent {
        val intent = Intent(activity, target)
        if (data is Bundle) intent.putExtras(data)
        return intent
    }

    private fun requestCode(data: Any?): Int? = when {
        data is Int -> data
        data is Bundle && data.containsKey("requestCode") -> data.getInt("requestCode")
        else -> null
    }

    private fun start(intent: Intent, requestCode: Int?) {
        if (requestCode == null) {
            activity.startActivity(intent)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
