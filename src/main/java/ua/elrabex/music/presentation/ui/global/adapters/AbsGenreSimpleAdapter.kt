/*
 * Fixes the shared base adapter to GenreSimpleModel items, leaving the row layout and view holder
 * to subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreSimpleModel

abstract class AbsGenreSimpleAdapter<T: RecyclerView.ViewHolder>(items: List<GenreSimpleModel>): AbsBaseAdapter<GenreSimpleModel, T>(items)
