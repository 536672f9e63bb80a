/*
 * Fixes the shared base adapter to PlaylistModel items, leaving the row layout and view holder to
 * subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.PlaylistModel

abstract class AbsPlayListAdapter<T: RecyclerView.ViewHolder>(items: List<PlaylistModel>): AbsBaseAdapter<PlaylistModel, T>(items)
