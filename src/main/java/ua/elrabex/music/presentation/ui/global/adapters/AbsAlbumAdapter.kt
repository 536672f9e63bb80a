/*
 * Fixes the shared base adapter to AlbumModel items, leaving the row layout and view holder to
 * subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel

abstract class AbsAlbumAdapter<T: RecyclerView.ViewHolder>(items: List<AlbumModel>): AbsBaseAdapter<AlbumModel, T>(items)
