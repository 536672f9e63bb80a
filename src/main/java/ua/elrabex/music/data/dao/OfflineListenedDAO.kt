/*
 * Room DAO over the offline_listened table: read all rows, insert with replacement, or clear the
 * table.
 */
package ua.elrabex.music.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import ua.elrabex.music.domain.global.models.OfflineListened

@Dao
interface OfflineListenedDAO{
    @Query("DELETE FROM offline_listened")
    fun deleteAll()

    @Query("SELECT * FROM offline_listened")
    fun getAll(): Single<List<OfflineListened>>

    /**
     * An existing row with the same primary key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(id: OfflineListened)
}
