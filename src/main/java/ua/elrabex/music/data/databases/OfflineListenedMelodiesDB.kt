/*
 * Room database with the single OfflineListened table at version 1, reached through
 * offlineListenedDAO(); no schema file is exported.
 */
package ua.elrabex.music.data.databases

import androidx.room.Database
import androidx.room.RoomDatabase
import ua.elrabex.music.data.dao.OfflineListenedDAO
import ua.elrabex.music.domain.global.models.OfflineListened

@Database(entities = [OfflineListened::class], version = 1, exportSchema = false)
abstract class OfflineListenedMelodiesDB : RoomDatabase() {
    abstract fun offlineListenedDAO(): OfflineListenedDAO
}
