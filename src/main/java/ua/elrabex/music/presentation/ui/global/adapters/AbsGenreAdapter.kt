/*
 * Fixes the shared base adapter to GenreModel items, leaving the row layout and view holder to
 * subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreModel

abstract class AbsGenreAdapter<T: RecyclerView.ViewHolder>(items: List<GenreModel>): AbsBaseAdapter<GenreModel, T>(items)
