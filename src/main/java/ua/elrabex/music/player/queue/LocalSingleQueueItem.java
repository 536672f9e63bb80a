/*
 * Wraps one audio file from the device media store as a queue entry. fromLocalTrack turns a cursor
 * row into a Track whose url is the file's absolute path. Readiness and preparation both just
 * check that the file still exists on disk, and both answer synchronously.
 */
package ua.elrabex.music.player.queue;

import android.database.Cursor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Track;

public class LocalSingleQueueItem implements QueueItem
{
	private Track mTrack;
	
	/**
	 * Warning! Cursor should contain next columns: {MediaStore.Audio.Media._ID, 
	 * 												MediaStore.Audio.Media.TRACK,
	 *												MediaStore.Audio.Media.TITLE, 
	 *												MediaStore.Audio.Media.ARTIST,
	 *												MediaStore.Audio.Media.ALBUM,
	 * 												MediaStore.Audio.Media.DATA,
	 * 												MediaStore.Audio.Media.DISPLAY_NAME}
	 */
	public static LocalSingleQueueItem fromLocalTrack(Cursor cursor)
	{
		// Column 0 is the media id. Column 6, the display name, becomes the track name rather than
		// the title in column 2.
		Track.Builder trackBuilder = new Track.Builder(cursor.getInt(0));
		trackBuilder.setLocalTrackFlag(true);
		trackBuilder.setName(cursor.getString(6));
		// Artist and album carry only a name, from columns 3 and 4, with id 0 because no id is
		// read from the cursor.
		Artist.Builder artistBuilder = new Artist.Builder(0);
		artistBuilder.setName(cursor.getString(3));
		trackBuilder.setArtists(Arrays.asList(artistBuilder.build()));
		Album.Builder albumBuilder = new Album.Builder(0);
		albumBuilder.setName(cursor.getString(4));
		trackBuilder.setAlbums(Arrays.asList(albumBuilder.build()));
		
		return new LocalSingleQueueItem(trackBuilder.build(), cursor.getString(5));
	}
	
	private LocalSingleQueueItem(Track track, String absoluteFilePath)
	{
		mTrack = track;
		mTrack.setUrl(absoluteFilePath);
	}
	
	@Override
	public Track getTrack() 
	{
		return mTrack;
	}

	@Override
	public boolean hasTrack() 
	{
		return true;
	}

	@Override
	public boolean isTrackReady() 
	{
		return new File(mTrack.getUrl()).exists();
	}

	/**
	 * There is nothing to cancel because prepare finishes before it returns.
	 */
	@Override
	public void cancelPreparation() 
	{
	}

	@Override
	public void prepare(OperationExecutionListener<List<QueueItem>> listener) 
	{
		if(new File(mTrack.getUrl()).exists())
		{
			// Success carries null rather than a list of items.
			listener.onSuccess(null);
		}
		else
		{
			listener.onFailure(OperationExecutionStatus.FileDoesNotExistsExeption);
		}
	}

}
