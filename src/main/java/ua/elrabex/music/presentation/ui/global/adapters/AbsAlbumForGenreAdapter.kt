/*
 * Fixes the shared base adapter to domain Album items, leaving the row layout and view holder to
 * subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.domain.global.models.Album

abstract class AbsAlbumForGenreAdapter<T: RecyclerView.ViewHolder>(items: List<Album>): AbsBaseAdapter<Album, T>(items)
