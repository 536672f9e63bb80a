/*
 * Turns a media store query for all music, one artist or one folder into a list of
 * LocalSingleQueueItem entries. A factory fixes the mode. prepare builds the matching
 * CursorLoader, registers this object as its completion listener and starts it. onLoadComplete
 * then converts every row and hands the list to the stored listener. After one completed load
 * hasTrack turns false, so the entry expands only once, while getTrack stays null and isTrackReady
 * stays false.
 */
package ua.elrabex.music.player.queue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.player.Track;

public class LocalTrackListQueueItem implements QueueItem, Loader.OnLoadCompleteListener<Cursor> 
{
	/**
	 * Chooses which query prepare runs; every factory sets it, so it is never null when prepare
	 * switches on it.
	 */
	private static enum Mode
	{
		ALL,
		ARTIST,
		FOLDER
	}
	
	public static LocalTrackListQueueItem createInstanceForAllTracks(Context context)
	{
		LocalTrackListQueueItem res = new LocalTrackListQueueItem(context);
		res.mMode = Mode.ALL;
		return res;
	}
	
	public static LocalTrackListQueueItem createInstanceForArtist(Context context, String artist)
	{
		LocalTrackListQueueItem res = new LocalTrackListQueueItem(context);
		res.mMode = Mode.ARTIST;
		res.mArtist = artist;
		return res;
	}
	
	public static LocalTrackListQueueItem createInstanceForFolder(Context context, String folder)
	{
		LocalTrackListQueueItem res = new LocalTrackListQueueItem(context);
		res.mMode = Mode.FOLDER;
		res.mFolder = folder;
		return res;
	}
	
	private Context mContext;
	/**
	 * Stays true until a load completes, even a load that completes after cancelPreparation.
	 */
	private boolean mHasMoreItems;
	private Loader<Cursor> mLatestCursorLoader;
	private OperationExecutionListener<List<QueueItem>> mPreparationListener;
	private Mode mMode;
	private String mArtist;
	private String mFolder;
	
	private LocalTrackListQueueItem(Context context)
	{
		mContext = context;
		mHasMoreItems = true;
	}

	@Override
	public Track getTrack() 
	{
		return null;
	}

	@Override
	public boolean hasTrack()
	{
		return mHasMoreItems;
	}

	@Override
	public boolean isTrackReady() 
	{
		return false;
	}

	@Override
	public void cancelPreparation()
	{
		// With the listener cleared, a load that still completes only drops the loader and clears
		// mHasMoreItems, without delivering a list.
		mPreparationListener = null;
		if(mLatestCursorLoader != null)
		{
			mLatestCursorLoader.stopLoading();
		}
	}

	@Override
	public void prepare(OperationExecutionListener<List<QueueItem>> listener)
	{
		mPreparationListener = listener;
		
		switch(mMode)
		{
		case ALL :
			mLatestCursorLoader = getAllTracksCursorLoader();
			break;

		case ARTIST :
			mLatestCursorLoader = getTracksOfArtistCursorLoader();
			break;

		case FOLDER :
			mLatestCursorLoader = getTracksOfFolderCursorLoader();
			break;
		}
		
		mLatestCursorLoader.registerListener(0, this);
		mLatestCursorLoader.startLoading();
	}

	@Override
	public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) 
	{
		// Unregistering and dropping the reference stop cancelPreparation from acting on a
		// finished loader.
		mLatestCursorLoader.unregisterListener(this);
		mLatestCursorLoader = null;
		
		mHasMoreItems = false;
		
		if(mPreparationListener != null)
		{
			// Rows arrive sorted by DISPLAY_NAME, and each row relies on the shared projection
			// order; for example, column 5 (DATA) becomes the item's file path.
			List<QueueItem> res = new ArrayList<QueueItem>(cursor.getCount());
			while(cursor.moveToNext())
			{
				res.add(LocalSingleQueueItem.fromLocalTrack(cursor));
			}
			
			mPreparationListener.onSuccess(res);
		}
		
		// The reset runs only after the rows are copied, since resetting a CursorLoader closes its
		// cursor.
		loader.reset();
	}
	
	private CursorLoader getAllTracksCursorLoader()
	{
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// The column order must match the indexes fromLocalTrack reads: _ID 0, ARTIST 3, ALBUM 4,
		// DATA 5, DISPLAY_NAME 6.
		String[] projection = 
		{
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.TITLE, 
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME
		};
		// Only rows that the media store flags as music are kept.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String sort = MediaStore.Audio.Media.DISPLAY_NAME;

		return new CursorLoader(mContext, uri, projection, selection, null, sort);
	}
	
	private CursorLoader getTracksOfArtistCursorLoader()
	{
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = 
		{
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.TITLE, 
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME
		};
		// The artist is bound as a query argument and must equal the ARTIST column exactly.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.ARTIST + " == ?";
		String sort = MediaStore.Audio.Media.DISPLAY_NAME;
		return new CursorLoader(mContext, uri, projection, selection, new String[]{mArtist}, sort);
	}
	
	private CursorLoader getTracksOfFolderCursorLoader()
	{
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = 
		{
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.TITLE, 
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME
		};
		// Matches files whose path is the folder followed directly by the file name
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DATA + " == ?" + " || " + MediaStore.Audio.Media.DISPLAY_NAME;
		String sort = MediaStore.Audio.Media.DISPLAY_NAME;
		return new CursorLoader(mContext, uri, projection, selection, new String[]{mFolder}, sort);
	}
	
}
