/*
 * Room DAO for MelodyFile rows. DownloadedMelodiesDB and DownloadingMelodiesDB each get their own
 * instance over their own table.
 */
package ua.elrabex.music.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single
import ua.elrabex.music.domain.global.models.MelodyFile

@Dao
interface MelodyFileDao{
    /**
     * Get the melody file with the given ID.
     */
    @Query("SELECT * FROM melody_file WHERE id = :id")
    fun getById(id: Long): Single<MelodyFile>

    /**
     * Returns null when no row matches, whereas the Single from getById emits an error instead.
     */
    @Query("SELECT * FROM melody_file WHERE id = :id")
    fun getByIdSync(id: Long): MelodyFile?

    @Query("DELETE FROM melody_file")
    fun deleteAll()

    /**
     * Delete a melody file from the table.
     */
    @Delete
    fun delete(melodyFile: MelodyFile)

    /**
     * A row with the same primary key is replaced rather than raising a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(melodyFile: MelodyFile)

    /**
     * Matches by primary key and changes nothing if that row is absent.
     */
    @Update
    fun update(melodyFile: MelodyFile)

    @Query("SELECT * FROM melody_file")
    fun getAll(): Single<List<MelodyFile>>

    @Query("DELETE FROM melody_file WHERE id = :id")
    fun deleteById(id: Long)
}
