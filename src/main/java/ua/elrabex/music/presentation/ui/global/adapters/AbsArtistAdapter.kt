/*
 * Fixes the shared base adapter to ArtistModel items, leaving the row layout and view holder to
 * subclasses.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel

abstract class AbsArtistAdapter<T: RecyclerView.ViewHolder>(items: List<ArtistModel>): AbsBaseAdapter<ArtistModel, T>(items)
