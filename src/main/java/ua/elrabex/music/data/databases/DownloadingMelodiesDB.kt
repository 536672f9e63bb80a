/*
 * Second Room database over the same MelodyFile entity. ServiceFactory opens it under its own file
 * name, so its rows stay apart from the downloaded set.
 */
package ua.elrabex.music.data.databases

import androidx.room.Database
import androidx.room.RoomDatabase
import ua.elrabex.music.data.dao.MelodyFileDao
import ua.elrabex.music.domain.global.models.MelodyFile

@Database(entities = [MelodyFile::class], version = 1, exportSchema = false)
abstract class DownloadingMelodiesDB : RoomDatabase() {
    abstract fun melodyFileDao(): MelodyFileDao
}
