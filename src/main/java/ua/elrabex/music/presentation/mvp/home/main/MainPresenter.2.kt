package ua.elrabex.music.presentation.mvp.home.main

import ua.elrabex.music.domain.global.models.Melody

/**
 * Matches by melodyMarketplaceId only, so a different instance with the same id counts as present.
 * An empty receiver gives false.
 */
fun List<Melody>.containsMelody(melody: Melody) = any { it.melodyMarketplaceId == melody.melodyMarketplaceId }
