/*
 * Keeps two sets of tracks in memory and mirrors both to a database provider: each user's
 * downloaded tracks, and a cached list per category. A page request is answered from the cached
 * list when that list holds enough entries. Otherwise it goes to the server, and the reply tops
 * the cache up to MAX_CACHED_NUMBER before being persisted. A download first fetches a URL from
 * the server, then enqueues a system DownloadManager request that writes into the external files
 * dir. The completion receiver records the finished track and clears the download maps. That
 * receiver is registered when the ongoing-download map goes from empty to non-empty, and
 * unregistered when it empties again.
 */
package ua.elrabex.music.track;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.elrabex.music.DbPoweredManager;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McRequest;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.ui.NetworkListFragment;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.UserManager;
import ua.elrabex.music.util.AndroidHelper;

public class TrackManager extends DbPoweredManager<TrackDbProvider> {

	/**
	 * Upper bound on tracks kept per category in the cache; it also sizes each new list.
	 */
	private static final int MAX_CACHED_NUMBER = 50;

	public static enum TrackCategory {
		NEW, TOP, DOWNLOADED, FAVORITE, COMPILATION
	}

	/**
	 * Acts only on terminal statuses of a finished download. On success it persists the track. On
	 * failure it reports the reason. In both cases it notifies the server and drops the download
	 * from the ongoing and pending maps.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// Falls back to 0 when the broadcast carries no download id.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor c = mDownloadManager.query(query);
				if (c != null && c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

					if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
						switch (status) {
						case DownloadManager.STATUS_SUCCESSFUL:
							Track track = mPendingTracks.get(downloadId);
							persistDownloadedTrack(track);
							break;
						case DownloadManager.STATUS_FAILED:
							mApplication.getExceptionCatcher().caughtException(Thread.currentThread(),
									new Exception("Could not download reason: " + reason));
						}

						// The track is looked up through mPendingTracks, so these lookups must run
						// before the removal below deletes that entry.
						mOngoingDownloads.remove(mPendingTracks.get(downloadId).getId());
						mServerApi.markTrackDownloaded(mPendingTracks.get(downloadId).getMMPID(), mContext);
						mPendingTracks.remove(downloadId);
						// Matches the registration in startDownloading, which happens when the
						// ongoing map is empty, so the receiver is registered at most once at a
						// time.
						if (mOngoingDownloads.isEmpty()) {
							mContext.unregisterReceiver(mDownloadReceiver);
						}
					}
					c.close();
				}
			}
		}

	};

	/**
	 * These initialisers read mApplication and mContext, set by the DbPoweredManager constructor;
	 * Java runs field initialisers after super() returns.
	 */
	private UserManager mUserManager = mApplication.getUserManager();
	private SessionManager mSessionManager = mApplication.getSessionManager();
	private DownloadManager mDownloadManager = (DownloadManager) mContext
			.getSystemService(Context.DOWNLOAD_SERVICE);

	// trackId, downloadId
	private Map<Integer, Long> mOngoingDownloads;
	// downloadId, track
	private Map<Long, Track> mPendingTracks; // for all the tracks which have
												// not been downloaded yet
	private Map<Integer, Track> mDownloadedTracks; // for properly downloaded
													// tracks
	private Map<Track, McRequest<?>> mPendingRequests; // for pending requests to
														// receive download url
	private Map<TrackCategory, McRequest<?>> mPendingUpdates;
	/**
	 * Holds one list per category except DOWNLOADED, which has no entry.
	 */
	private Map<TrackCategory, List<Track>> mCachedTracks;

	/**
	 * Both setup steps read from the database provider passed to super, so they must follow it.
	 */
	public TrackManager(Context context) {
		super(context, new TrackDbProvider(context));

		setUpDownloadedTracks();
		setUpCachedTracks();
	}

	/**
	 * Each category gets an empty list before the database read, so its list is non-null even if
	 * that read fails or returns nothing.
	 */
	private void setUpCachedTracks() {
		mPendingUpdates = new HashMap<TrackManager.TrackCategory, McRequest<?>>();
		mCachedTracks = new HashMap<TrackCategory, List<Track>>();
		mCachedTracks.put(TrackCategory.NEW, new ArrayList<Track>(MAX_CACHED_NUMBER));
		readCachedTracks(TrackCategory.NEW);
		mCachedTracks.put(TrackCategory.TOP, new ArrayList<Track>(MAX_CACHED_NUMBER));
		readCachedTracks(TrackCategory.TOP);
		mCachedTracks.put(TrackCategory.FAVORITE, new ArrayList<Track>(MAX_CACHED_NUMBER));
		readCachedTracks(TrackCategory.FAVORITE);
		mCachedTracks.put(TrackCategory.COMPILATION, new ArrayList<Track>(MAX_CACHED_NUMBER));
		readCachedTracks(TrackCategory.COMPILATION);
	}

	/**
	 * Replaces the list only with a non-null database result; an SQL error is reported and the
	 * existing list is kept.
	 */
	private void readCachedTracks(TrackCategory category) {
		try {
			List<Track> dbTracks = mDbProvider.readCachedTracks(category);
			if (dbTracks != null) {
				mCachedTracks.put(category, dbTracks);
			}
		} catch (SQLException e) {
			mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
		}
	}

	private void persistCachedTracks(TrackCategory category) {
		try {
			mDbProvider.updateCachedTracks(mCachedTracks.get(category), category);
		} catch (SQLException e) {
			mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
		}
	}

	public void likeCachedTracks(boolean like, int trackId) {
	}

	/**
	 * The in-memory list is reset even when the database delete fails.
	 */
	public void cleanCache(TrackCategory category) {
		try {
			mDbProvider.deleteCachedTracks(category);
		} catch (SQLException e) {
			mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
		}
		mCachedTracks.put(category, new ArrayList<Track>(MAX_CACHED_NUMBER));
	}

	/**
	 * Pages are 1-based. For pageNum 2 and 20 items per page, the cache must hold at least 40
	 * tracks, and indices 20 to 39 are returned. Otherwise any pending request for the category is
	 * cancelled and a server request is sent.
	 */
	public void getCachedTracks(TrackCategory category, int pageNum, int itemsPerPage,
			OperationExecutionListener<NetworkListFragment.PagingAwareList<Track>> listener, int compilationId) {
		List<Track> cachedTracks = mCachedTracks.get(category);
		if (cachedTracks.size() >= (pageNum * itemsPerPage)) {
			NetworkListFragment.PagingAwareList<Track> res = new NetworkListFragment.PagingAwareList<Track>();
			res.currentPage = pageNum;
			res.totalPages = pageNum + 1; // here we haven't enough information
											// about available pages
			List<Track> resData = new ArrayList<Track>(itemsPerPage);
			for (int i = (pageNum - 1) * itemsPerPage; i < (pageNum) * itemsPerPage; i++) {
				resData.add(cachedTracks.get(i));
			}
			res.data = resData;
			listener.onSuccess(res);
		} else {
			if (mPendingUpdates.get(category) != null) {
				mPendingUpdates.get(category).cancel();
				mPendingUpdates.remove(category);
			}
			McRequest<?> request = null;
			if (category == TrackCategory.NEW) {
				request = mServerApi.getNewTracks(pageNum, itemsPerPage, new NetResponseListener(listener,
						TrackCategory.NEW, 0, 0, 0));
			} else if (category == TrackCategory.TOP) {
				request = mServerApi.getTopTracks(pageNum, itemsPerPage, new NetResponseListener(listener,
						TrackCategory.TOP, 0, 0, 0));
			} else if (category == TrackCategory.FAVORITE) {
				// For FAVORITE, deleteLast is the number of cached tracks already in or past the
				// requested page. With 30 cached, page 2 and 20 per page, that is 30 - 20 = 10, so
				// the reply replaces those trailing 10 entries. NEW and TOP pass 0.
				request = mServerApi.getFavTracks(
						pageNum,
						itemsPerPage,
						new NetResponseListener(listener, TrackCategory.FAVORITE, cachedTracks.size()
								- (pageNum - 1) * itemsPerPage, pageNum, itemsPerPage));
			}
			// Stored so that a later call for the same category can cancel it.
			mPendingUpdates.put(category, request);
		}
	}

	/**
	 * Turns a server track list into a page for the caller. On the way it trims the trailing
	 * cached entries it was told to replace and refills the cache from the reply.
	 */
	private class NetResponseListener extends McResponseListener<TrackListJson> {
		private OperationExecutionListener<NetworkListFragment.PagingAwareList<Track>> mListener;
		private TrackCategory mCategory;
		private int mDeleteLast;
		private int mPage;
		private int mItemsPerPage;

		public NetResponseListener(OperationExecutionListener<NetworkListFragment.PagingAwareList<Track>> listener,
				TrackCategory category, int deleteLast, int page, int itemsPerPage) {
			super(mContext);
			mListener = listener;
			mCategory = category;
			mDeleteLast = deleteLast;
			mPage = page;
			mItemsPerPage = itemsPerPage;
		}

		@Override
		protected void onSuccess(TrackListJson data) {
			NetworkListFragment.PagingAwareList<Track> res = new NetworkListFragment.PagingAwareList<Track>();
			res.currentPage = data.paging.current_page;
			res.totalPages = data.paging.total_pages;
			res.data = Track.JsonParser.parseTrackList(data);
			// Sorts by Track's natural order before caching, so the cache keeps the sorted order.
			Collections.sort(res.data);

			List<Track> cachedTracks = mCachedTracks.get(mCategory);
			// Stops early if the cache empties before mDeleteLast entries are removed.
			for (int i = 0; i < mDeleteLast && !cachedTracks.isEmpty(); i++) {
				cachedTracks.remove(cachedTracks.size() - 1);
			}
			// With 45 cached and 20 received, 5 tracks are added and the list is persisted. At 50
			// nothing is added and nothing is written.
			if (cachedTracks.size() < MAX_CACHED_NUMBER) {
				int numOfTrackToCache = MAX_CACHED_NUMBER - cachedTracks.size();
				if (numOfTrackToCache > res.data.size()) {
					numOfTrackToCache = res.data.size();
				}
				for (int i = 0; i < numOfTrackToCache; i++) {
					cachedTracks.add(res.data.get(i));
				}
				persistCachedTracks(mCategory);
			}

			// Cleared before the caller is notified, so a call made from inside the callback
			// starts a fresh request.
			mPendingUpdates.remove(mCategory);
			mListener.onSuccess(res);
		}

		@Override
		protected void onFailure(McError error) {
			super.onFailure(error);
			mPendingUpdates.remove(mCategory);

			// If trailing cached entries were to be replaced, they are served as the page instead
			// of an error, with totalPages equal to the page so no further page is offered. For
			// page 2, 20 per page and deleteLast 10, this returns indices 20 to 29.
			if(mCachedTracks.get(mCategory).size() > 0 && mDeleteLast != 0){
				NetworkListFragment.PagingAwareList<Track> res = new NetworkListFragment.PagingAwareList<Track>();
				res.currentPage = mPage;
				res.totalPages = mPage;

				List<Track> cachedTracks = mCachedTracks.get(mCategory);
				List<Track> resData = new ArrayList<Track>(mItemsPerPage);
				for (int i = (mPage - 1) * mItemsPerPage; i < (mPage - 1) * mItemsPerPage + mDeleteLast; i++) {
					resData.add(cachedTracks.get(i));
				}
				res.data = resData;
				mListener.onSuccess(res);
			} else {
				mListener.onFailure(McError.convertToOperationStatus(error));
			}
			
		}

	}

	/**
	 * The maps must exist before readDownloadedTracks, which can leave mDownloadedTracks untouched
	 * on an SQL error.
	 */
	private void setUpDownloadedTracks() {
		mOngoingDownloads = new HashMap<Integer, Long>();
		mPendingTracks = new HashMap<Long, Track>();
		mDownloadedTracks = new HashMap<Integer, Track>();
		mPendingRequests = new HashMap<Track, McRequest<?>>();
		readDownloadedTracks();
	}

	/**
	 * Uses user id 0 when no user is set. A null result gives an empty map, and an SQL error keeps
	 * the previous map.
	 */
	public void readDownloadedTracks() {
		try {
			int userId = 0;
			if (mUserManager.getUser() != null) {
				userId = mUserManager.getUser().getId();
			}
			Map<Integer, Track> dbTracks = mDbProvider.readDownloadedTracks(userId);
			if (dbTracks != null) {
				mDownloadedTracks = dbTracks;
			} else {
				mDownloadedTracks = new HashMap<Integer, Track>();
			}
		} catch (SQLException e) {
			mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * On Honeycomb and later, the file moves from the external temp location to the private files
	 * dir. A failed copy returns early, so the track is neither recorded nor written to the
	 * database. Before Honeycomb the temp file stays put and is the effective file.
	 */
	private void persistDownloadedTrack(Track track) {
		if (!AndroidHelper.isPreHoneycomb()) {
			File newFile = getPrivateTrackFile(track);
			File tempFile = getTempTrackFile(track);

			try {
				AndroidHelper.copyFile(tempFile, newFile);
			} catch (IOException e) {
				mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
				return;
			}
			if (!tempFile.delete()) {
				mApplication.getExceptionCatcher().caughtException(
						Thread.currentThread(),
						new Exception("Could not delete downloaded track " + getTrackFileName(track)));
			}
			// Runs cleanMediaStore one second later, on the Looper of the thread that created this
			// Handler.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					cleanMediaStore();
				}

			}, 1000);
		}
		mDownloadedTracks.put(track.getId(), track);
		try {
			int userId = 0;
			if (mUserManager.getUser() != null) {
				userId = mUserManager.getUser().getId();
			}
			mDbProvider.writeDownloadedTrack(track, userId);
		} catch (SQLException e) {
			mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * Deletes MediaStore audio rows whose path lies under the app's external files dir, except
	 * paths containing ".log.".
	 */
	private void cleanMediaStore() {
		String condition = MediaStore.Audio.Media.DATA + " LIKE '" + mContext.getExternalFilesDir(null).getAbsolutePath()
				+ "%' AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '%.log.%'";
		mContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, condition, null);
	}

	/**
	 * True only when a session is logged in and the user's subscriber exists with SUBSCRIBED
	 * status.
	 */
	public boolean isUserAllowedToDownload() {
		return mSessionManager.isLogged() && mUserManager.getUser().getSubscriber() != null
				&& mUserManager.getUser().getSubscriber().getStatus() == Subscriber.Status.SUBSCRIBED;
	}

	/**
	 * Returns the map's live value view, so later downloads or deletions show through it.
	 */
	public Collection<Track> getDownloadedTracks() {
		return mDownloadedTracks.values();
	}

	/**
	 * The database row is removed first. If that fails, the method returns before touching the map
	 * or the file.
	 */
	public void deleteTrack(Track track) {
		int userId = 0;
		if (mUserManager.getUser() != null) {
			userId = mUserManager.getUser().getId();
		}
		try {
			mDbProvider.removeDownloadedTrack(track, userId);
		} catch (SQLException e) {
			mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
			return;
		}
		mDownloadedTracks.remove(track.getId());
		if (!getEffectiveTrackFile(track).delete()) {
			mApplication.getExceptionCatcher().caughtException(
					Thread.currentThread(),
					new Exception("Could not delete downloaded track " + getTrackFileName(track)));
		}
	}

	/**
	 * Must agree with persistDownloadedTrack on where the file ends up for each platform level.
	 */
	public File getEffectiveTrackFile(Track track) {
		return AndroidHelper.isPreHoneycomb() ? getTempTrackFile(track) : getPrivateTrackFile(track);
	}

	private File getTempTrackFile(Track track) {
		return new File(mContext.getExternalFilesDir(null), getTrackFileName(track));
	}

	private File getPrivateTrackFile(Track track) {
		return new File(mContext.getFilesDir(), getTrackFileName(track));
	}

	/**
	 * Builds "abs(userId)_trackId": user -7 and track 42 give "7_42", and with no user it is
	 * "0_42".
	 */
	private String getTrackFileName(Track track) {
		int userId = 0;
		if (mUserManager.getUser() != null) {
			userId = mUserManager.getUser().getId();
		}
		return Math.abs(userId) + "_" + track.getId();
	}

	public boolean isTrackDownloaded(Track track) {
		return mDownloadedTracks.containsKey(track.getId());
	}

	public boolean isTrackInDownloadingProcess(Track track) {
		return mOngoingDownloads.containsKey(track.getId());
	}

	// in percents
	public int getDownloadingProgress(Track track) {
		// Precondition: the track must be in mOngoingDownloads, which isTrackInDownloadingProcess
		// checks.
		long downloadId = mOngoingDownloads.get(track.getId());

		int bytes_downloaded = 0;
		int bytes_total = 0;

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);
		Cursor cursor = mDownloadManager.query(q);
		if (cursor != null && cursor.moveToFirst()) {
			// Returns 0 once the status is no longer pending, running or paused.
			if (!isDownloading(cursor)) {
				cursor.close();
				return 0;
			}
			bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			cursor.close();
		}

		// For example, 512000 of 2048000 bytes gives 25.
		int dl_progress = (int) ((double) bytes_downloaded / bytes_total * 100);
		return dl_progress;
	}

	private boolean isDownloading(Cursor c) {
		switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PAUSED:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Any earlier URL request for the same track, matched by Track equality as a map key, is
	 * cancelled first so only the latest one is tracked.
	 */
	public void startTrackDownload(final Track track, final OperationExecutionListener<Void> listener) {
		if (mPendingRequests.containsKey(track)) {
			mPendingRequests.get(track).cancel();
			mPendingRequests.remove(track);
		}

		McRequest<?> req = mServerApi.getTrackDownloadUrl(track.getId(), new McResponseListener<String>(mContext) {

			@Override
			protected void onSuccess(String data) {
				// The URL is built by putting a fixed host prefix before the path the server
				// returns.
				startDownloading(track, "http://media-host.example" + data);
				listener.onSuccess(null);
			}

			@Override
			protected void onFailure(McError error) {
				super.onFailure(error);
				listener.onFailure(McError.convertToOperationStatus(error));
			}

		});
		mPendingRequests.put(track, req);
	}

	/**
	 * The description is built from the first artist and first album of the track.
	 */
	private void startDownloading(Track track, String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDescription(track.getArtists().get(0).getName() + " - " + track.getAlbums().get(0).getName());
		request.setTitle(track.getName());
		request.setDestinationUri(Uri.fromFile(getTempTrackFile(track)));

		// The receiver is registered before enqueue so that a completion broadcast arriving right
		// after enqueue is not missed.
		if (mOngoingDownloads.isEmpty()) {
			mContext.registerReceiver(mDownloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		long downloadId = mDownloadManager.enqueue(request);
		mOngoingDownloads.put(track.getId(), downloadId);
		mPendingTracks.put(downloadId, track);
	}
}
