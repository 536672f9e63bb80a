/*
 * Fixes the shared base adapter to CompilationModel items, leaving the row layout and view holder
 * to subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel

abstract class AbsCompilationAdapter<T: RecyclerView.ViewHolder>(items: List<CompilationModel>): AbsBaseAdapter<CompilationModel, T>(items)
