/*
 * Queue entry for a track held by the music server. If the track is already downloaded, getTrack
 * points its url at the local file from the download manager and prepare succeeds at once.
 * Otherwise prepare asks the server API for the stream path and stores it as the track url. It
 * also keeps the pending request so that cancelPreparation can cancel it.
 */
package ua.elrabex.music.player.queue;

import android.content.Context;

import java.util.List;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.McTypedRequest;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.track.TrackManager;

public class NetSingleQueueItem implements QueueItem 
{
	private McServerApi mServerApi;
	private Track mTrack;
	/**
	 * Non-null only while a url request is in flight; both callbacks clear it.
	 */
	private McTypedRequest<?> mLatestPrepareRequest;
	private Context mContext;
	private TrackManager mDownloadManager;
	private boolean mDownloaded;
	
	public NetSingleQueueItem(Track track, Context context, McServerApi serverApi, boolean downloaded)
	{
		mTrack = track;
		mServerApi = serverApi;
		mContext = context;
		mDownloadManager = ((MusicClubApplication)mContext.getApplicationContext()).getDownloadManager();
		mDownloaded = downloaded;
	}

	@Override
	public Track getTrack() 
	{
		if(mDownloaded)
		{
			// The url is recomputed on every call, so it follows whatever file the download
			// manager reports at that moment.
			mTrack.setUrl(mDownloadManager.getEffectiveTrackFile(mTrack).getAbsolutePath());
		}
		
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
		return	
				// One of following conditions are satisfied
				// 1st satisfied - track is downloaded on device. in this case url will be updated on getTrack request
				// 2nd satisfied - url of the track is requested
				mDownloaded || mTrack.getUrl() != null;
	}

	@Override
	public void cancelPreparation() 
	{
		if(mLatestPrepareRequest != null)
		{
			mLatestPrepareRequest.cancel();
			mLatestPrepareRequest = null;
		}
	}

	@Override
	public void prepare(final OperationExecutionListener<List<QueueItem>> listener) 
	{
		if(mDownloaded)
		{
			listener.onSuccess(null);
		}
		else
		{
			mLatestPrepareRequest = mServerApi.getTrackUrl(mTrack.getId(), new McResponseListener<String>(mContext)
			{
	
				@Override
				protected void onSuccess(String data) 
				{
					// The server answer is a path appended to a fixed streaming host prefix.
					String url = "http://content-streaming.example" + data;
					mTrack.setUrl(url);
					mLatestPrepareRequest = null;
					listener.onSuccess(null);
				}
				
				@Override
				protected void onFailure(McError error)
				{
					// The base listener handles the error first; the caller then receives it
					// converted to an operation status.
					super.onFailure(error);
					mLatestPrepareRequest = null;
					listener.onFailure(McError.convertToOperationStatus(error));
				}
				
			});
		}
	}

}
