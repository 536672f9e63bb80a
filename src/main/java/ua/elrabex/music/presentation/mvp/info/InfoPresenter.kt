/*
 * Builds the app's version and build-date text once, when the presenter is constructed, and sends
 * it to viewState. Because InfoView uses AddToEnd, that single call is kept and replayed to every
 * view that attaches afterwards.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.InjectViewState

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.AndroidHardwareInfoManager

@InjectViewState
class InfoPresenter : AbsPresenter<InfoView>() {

    private val infoManager = AndroidHardwareInfoManager(KSApplication.getContext())

    init {
        val appBuildVersion = infoManager.getAppBuildVersion()
        val appBuildDateVersion = infoManager.getAppBuildDateVersion()
        // The build version and build date fill the two arguments of the info_version_date string
        // resource.
        val string = resourcesManager.getString(R.string.info_version_date, appBuildVersion, appBuildDateVersion)
        viewState.showVersionAndDate(string)
    }
}
