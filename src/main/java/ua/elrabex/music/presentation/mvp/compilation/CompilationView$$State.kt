package ua.elrabex.music.presentation.mvp.compilation

/**
 * The view state Moxy would generate for CompilationView. The checked-in copy is the class
 * CompilationViewState; CompilationPresenter$$ViewStateProvider builds it under this name.
 */
typealias `CompilationView$$State` = CompilationViewState
