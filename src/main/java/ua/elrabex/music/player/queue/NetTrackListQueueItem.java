/*
 * Supplies a player queue with more tracks from one source: the server page by page or, in the
 * downloaded mode, the download manager's local list in one step. A static factory fixes the mode,
 * the subject (radio, playlist, genre, artist, album, compilation or search text), the page size
 * and an optional cap on tracks loaded. Each prepare call picks one McServerApi request by mode,
 * built from mCurrentPage and getPageSize(). The inner response listener then advances the page,
 * sorts the tracks and wraps them as NetSingleQueueItem objects. It clears mHasMoreItems when the
 * source or the cap runs out, and cancelPreparation can cancel the latest pending request.
 */
package ua.elrabex.music.player.queue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McRequest;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Compilation;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.Playlist;
import ua.elrabex.music.player.Radio;
import ua.elrabex.music.player.Track;

/**
 *
 * Fetches next portion of tracks, page by page from server
 * (downloaded tracks are taken from the download manager at once).
 *
 */
public class NetTrackListQueueItem implements QueueItem
{
    //============================================================================================
    // Constants
    private static final int FIRST_PAGE = 1;
    /**
     * Default and minimum number of tracks requested per page; getPageSize never returns less than
     * this.
     */
    private static final int ITEMS_PER_PAGE = 20;
    /**
     * Marks that no page size was given, so getPageSize falls back to ITEMS_PER_PAGE; being
     * public, it can be passed to any factory that takes a page size, with the same effect as the
     * overload without one.
     */
    public static final int UNSET_FIRST_PAGE_SIZE = -1;
    /**
     * Value of mMaxTrackNum that turns off the cap check in NetResponseListener.onSuccess.
     */
    private static final int UNLIM_NUM_TRACKS_TO_LOAD = -1;
    /**
     * Cap set by createInstanceForHomeTopTracks and createInstanceForHomeNewTracks: at most 20
     * tracks in total, so with a page size of 20 a single page fills it.
     */
    private static final int TOP_HOME_MAX_TRACKS_TO_LOAD = 20;
    /**
     * Cap for the top, new, genre and artist top/new, and paged compilation factories; with
     * 20-track pages loading ends after the third full page (20 + 20 + 20 = 60).
     */
    private static final int TOP_NEW_MAX_TRACKS_TO_LOAD = 60;
    //============================================================================================
    // Other members
    private Context mContext;
    /**
     * Created once per instance in the constructor and handed to every NetSingleQueueItem this
     * item builds.
     */
    private McServerApi mServerApi;
    /**
     * Request returned by the last network branch of prepare, kept so cancelPreparation can cancel
     * it; null before the first call, after cancelling, and in the downloaded mode.
     */
    private McRequest<?> mLatestPrepareRequest;

    // mode data
    private Mode mMode;
    /**
     * Subject fields: a factory sets only the one its mode needs, and only the matching prepare
     * method reads it; the others stay null.
     */
    private Radio mRadio;
    private Genre mGenre;
    private Artist mArtist;
    private Album mAlbum;
    /**
     * Requested page size or UNSET_FIRST_PAGE_SIZE; getPageSize applies it to every page request,
     * not only the first.
     */
    private int mFirstPageSize;
    private String mSearchRequest;
    /**
     * Set only by factories after construction; checked after each added track, so a page can be
     * cut short.
     */
    private int mMaxTrackNum; // num tracks to load before "I'm filled up". -1 means "fetch all".
    /**
     * Tracks handed out so far across all pages; compared with mMaxTrackNum in
     * NetResponseListener.onSuccess and never reset.
     */
    private int mLoadedTracksNum;
    private Playlist mPlaylist;
    private Compilation mCompilation;
    // fetching status
    private int mCurrentPage = FIRST_PAGE;
    /**
     * Returned by hasTrack; cleared by a short or missing page, by reaching mMaxTrackNum, or at
     * once in the downloaded mode, and nothing here sets it back to true.
     */
    private boolean mHasMoreItems = true;

    //============================================================================================

    private static enum Mode
    {
        /**
         * Each constant picks one branch in prepare; TOP and NEW serve both the 60-track and the
         * 20-track factories.
         */
        TOP,
        NEW,
        RADIO,
        PLAYLIST,
        GENRE,
        ARTIST,
        ALBUM,
        RECOMMENDED,
        GENRE_TOP,
        GENRE_NEW,
        ARTIST_TOP,
        ARTIST_NEW,
        FAV_TRACKS,
        SEARCH,
        /**
         * The only mode served without a server request, straight from the download manager.
         */
        DOWNLOADED,
        DOWNLOAD_HISTORY,
        COMPILATION,
    }

    //============================================================================================

    private NetTrackListQueueItem(Context context,
                                  Mode mode)
    {
        // Without a page size the item uses ITEMS_PER_PAGE for every request.
        this(context, mode, UNSET_FIRST_PAGE_SIZE);
    }

    /**
     * Every factory passes through here, so each instance starts on page 1 with no cap and zero
     * tracks loaded; factories that need a cap overwrite mMaxTrackNum afterwards.
     */
    private NetTrackListQueueItem(Context context,
                                  Mode mode,
                                  int firstPageSize)
    {
        mContext = context;
        mServerApi = new McServerApi(context);
        mMode = mode;
        mFirstPageSize = firstPageSize;

        mMaxTrackNum = UNLIM_NUM_TRACKS_TO_LOAD;
        mLoadedTracksNum = 0;
    }

    /**
     * Download history is paged from the server like the other network modes, with no cap.
     */
    public static NetTrackListQueueItem createInstanceForDownloadHistoryTracks(Context context,
                                                                               int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.DOWNLOAD_HISTORY, firstPageSize);

        return res;
    }

    /**
     * Downloaded tracks come from the download manager in one call, so this mode never pages.
     */
    public static NetTrackListQueueItem createInstanceForDownloadedTracks(Context context,
                                                                          int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.DOWNLOADED, firstPageSize);

        return res;
    }

    public static NetTrackListQueueItem createInstanceForDownloadedTracks(Context context)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.DOWNLOADED);

        return res;
    }

    /**
     * Top tracks capped at 60; with firstPageSize 50, page 1 gives 50 tracks and page 2 stops
     * after 10 more, which clears mHasMoreItems.
     */
    public static NetTrackListQueueItem createInstanceForTopTracks(Context context,
                                                                    int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.TOP, firstPageSize);
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    /**
     * Same top-tracks request as createInstanceForTopTracks, but capped at 20 tracks.
     */
    public static NetTrackListQueueItem createInstanceForHomeTopTracks(Context context,
                                                                  int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.TOP, firstPageSize);
        res.mMaxTrackNum = TOP_HOME_MAX_TRACKS_TO_LOAD;

        return res;
    }

    /**
     * New tracks, capped at 60 like the top list.
     */
    public static NetTrackListQueueItem createInstanceForNewTracks(Context context,
                                                                   int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.NEW, firstPageSize);
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    /**
     * New tracks capped at 20, mirroring createInstanceForHomeTopTracks.
     */
    public static NetTrackListQueueItem createInstanceForHomeNewTracks(Context context,
                                                                       int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.NEW, firstPageSize);
        res.mMaxTrackNum = TOP_HOME_MAX_TRACKS_TO_LOAD;

        return res;
    }

    /**
     * Radio tracks without a cap: paging goes on until the server returns a short page.
     */
    public static NetTrackListQueueItem createInstanceForRadioTracks(Context context,
                                                                     Radio radio)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.RADIO);
        res.mRadio = radio;

        return res;
    }

    /**
     * Playlist tracks with the default page size and no cap.
     */
    public static NetTrackListQueueItem createInstanceForPlaylistTracks(Context context,
                                                                     Playlist playlist)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.PLAYLIST);
        res.mPlaylist = playlist;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForPlaylistTracks(Context context,
                                                                        Playlist playlist,
                                                                        int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.PLAYLIST, firstPageSize);
        res.mPlaylist = playlist;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForGenreTracks(Context context,
                                                                     Genre genre)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.GENRE);
        res.mGenre = genre;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForGenreTracks(Context context,
                                                                     Genre genre,
                                                                     int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.GENRE, firstPageSize);
        res.mGenre = genre;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForArtistTracks(Context context,
                                                                     Artist artist)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.ARTIST);
        res.mArtist = artist;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForArtistTracks(Context context,
                                                                      Artist artist,
                                                                      int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.ARTIST, firstPageSize);
        res.mArtist = artist;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForAlbumTracks(Context context,
                                                                     Album album)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.ALBUM);
        res.mAlbum = album;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForAlbumTracks(Context context,
                                                                     Album album,
                                                                     int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.ALBUM, firstPageSize);
        res.mAlbum = album;

        return res;
    }

    /**
     * Recommended tracks; like top, new, favourites and download history, this mode sends only the
     * page and page size, with no subject id.
     */
    public static NetTrackListQueueItem createInstanceForRecomendedTracks(Context context)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.RECOMMENDED);

        return res;
    }

    public static NetTrackListQueueItem createInstanceForRecomendedTracks(Context context, int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.RECOMMENDED, firstPageSize);

        return res;
    }

    /**
     * Genre top and new lists share the 60-track cap with the global top and new lists.
     */
    public static NetTrackListQueueItem createInstanceForGenreTopTracks(Context context, Genre genre,
                                                                        int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.GENRE_TOP, firstPageSize);
        res.mGenre = genre;
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForGenreNewTracks(Context context, Genre genre,
                                                                        int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.GENRE_NEW, firstPageSize);
        res.mGenre = genre;
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    /**
     * Artist top and new lists are capped at 60, unlike the plain artist list.
     */
    public static NetTrackListQueueItem createInstanceForArtistTopTracks(Context context, Artist artist,
                                                                         int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.ARTIST_TOP, firstPageSize);
        res.mArtist = artist;
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForArtistNewTracks(Context context, Artist artist,
                                                                         int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.ARTIST_NEW, firstPageSize);
        res.mArtist = artist;
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    /**
     * Favourite tracks with no cap.
     */
    public static NetTrackListQueueItem createInstanceForFavTracks(Context context, int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.FAV_TRACKS, firstPageSize);
        return res;
    }

    /**
     * The search text is sent as given with each page request; no cap, so results page until a
     * short page arrives.
     */
    public static NetTrackListQueueItem createInstanceForSearchTracks(Context context,
                                                                      String searchRequest,
                                                                      int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.SEARCH, firstPageSize);
        res.mSearchRequest = searchRequest;
        return res;
    }

    /**
     * A compilation with a page size gets the 60-track cap; the overload below without one does
     * not.
     */
    public static NetTrackListQueueItem createInstanceForCompilationTracks(Context context,
                                                                      Compilation compilation,
                                                                      int firstPageSize)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.COMPILATION, firstPageSize);
        res.mCompilation = compilation;
        res.mMaxTrackNum = TOP_NEW_MAX_TRACKS_TO_LOAD;

        return res;
    }

    public static NetTrackListQueueItem createInstanceForCompilationTracks(Context context,
                                                                           Compilation compilation)
    {
        NetTrackListQueueItem res = new NetTrackListQueueItem(context, Mode.COMPILATION);
        res.mCompilation = compilation;
        return res;
    }

    //============================================================================================
    //============================================================================================
    //============================================================================================
    // Overriding QueueItem's methods
    @Override
    public Track getTrack()
    {
        // A list item never plays itself: the player gets tracks only from the items that prepare
        // delivers.
        return null;
    }

    @Override
    public boolean isTrackReady()
    {
        // No track is ever prepared on this object, so it is never ready.
        return false;
    }


    @Override
    public boolean hasTrack()
    {
        // Reports whether another prepare can still yield tracks, not whether a track is held
        // here.
        return mHasMoreItems;
    }

    @Override
    public void cancelPreparation()
    {
        // The reference is cleared after cancelling, so a second call does nothing; prepare itself
        // never cancels an earlier pending request, it only replaces this reference.
        if(null != mLatestPrepareRequest)
        {
            mLatestPrepareRequest.cancel();
            mLatestPrepareRequest = null;
        }
    }

    @Override
    public void prepare(OperationExecutionListener<List<QueueItem>> listener)
    {
        // Each network branch stores the returned request and finishes later in
        // NetResponseListener; only the downloaded branch answers the listener before returning.
        switch (mMode)
        {
            case TOP:
                mLatestPrepareRequest = prepareTopTracks(listener);
                break;
            case NEW:
                mLatestPrepareRequest = prepareNewTracks(listener);
                break;
            case RADIO:
                mLatestPrepareRequest = prepareRadioTracks(listener);
                break;
            case PLAYLIST:
                mLatestPrepareRequest = preparePlaylistTracks(listener);
                break;
            case GENRE:
                mLatestPrepareRequest = prepareGenreTracks(listener);
                break;
            case ALBUM:
                mLatestPrepareRequest = prepareAlbumTracks(listener);
                break;
            case ARTIST:
                mLatestPrepareRequest = prepareArtistTracks(listener);
                break;
            case RECOMMENDED:
                mLatestPrepareRequest = prepareRecomendedTracks(listener);
                break;
            case GENRE_TOP:
                mLatestPrepareRequest = prepareGenreTopTracks(listener);
                break;
            case GENRE_NEW:
                mLatestPrepareRequest = prepareGenreNewTracks(listener);
                break;
            case ARTIST_TOP:
                mLatestPrepareRequest = prepareArtistTopTracks(listener);
                break;
            case ARTIST_NEW:
                mLatestPrepareRequest = prepareArtistNewTracks(listener);
                break;
            case FAV_TRACKS:
                mLatestPrepareRequest = prepareFavTracks(listener);
                break;
            case SEARCH:
                mLatestPrepareRequest = prepareSearchTracks(listener);
                break;
            case DOWNLOAD_HISTORY:
                mLatestPrepareRequest = prepareDownloadHistoryTracks(listener);
                break;
            case COMPILATION:
                mLatestPrepareRequest = prepareCompilationTracks(listener);
                break;
            case DOWNLOADED:
                // There is no request here, and hasTrack turns false before the listener runs.
                mLatestPrepareRequest = null;
                mHasMoreItems = false;

                // Copies the download manager's list before sorting, so the manager's own
                // collection is not reordered; an empty list still reaches the listener as an
                // empty result.
                List<Track> itemsList = new ArrayList<>(((MusicClubApplication) mContext.getApplicationContext()).getDownloadManager().getDownloadedTracks());
                // Uses Track's natural ordering, the same order applied within each server page.
                Collections.sort(itemsList);

                List<QueueItem> resItems = new ArrayList<>(itemsList.size());

                for(Track track: itemsList)
                {
                    // Passes true here and false for server pages; this flag is the only
                    // difference between the two kinds of item built in this class.
                    resItems.add(new NetSingleQueueItem(track, mContext, mServerApi, true));
                    mLoadedTracksNum++;
                }
                // Called before prepare returns, unlike the network modes, which answer later
                // through NetResponseListener.
                listener.onSuccess(resItems);

                break;
        }
    }

    //============================================================================================
    // Internal methods
    private int getPageSize()
    {
        // Example: unset (-1) gives 20, 10 gives 20, 50 gives 50; the result is the same for every
        // page, so the full-page check in NetResponseListener compares against the size actually
        // requested.
        return (UNSET_FIRST_PAGE_SIZE == mFirstPageSize || ITEMS_PER_PAGE > mFirstPageSize)
                ? ITEMS_PER_PAGE
                : mFirstPageSize;
    }

    private McRequest<?> prepareTopTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        // All network prepare methods share this pattern, passing the current page, the page size
        // and a fresh NetResponseListener that wraps the caller's listener; only the server call
        // and subject id differ.
        return mServerApi.getTopTracks(mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareNewTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getNewTracks(mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareRadioTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        // Reads mRadio, which only createInstanceForRadioTracks sets.
        return mServerApi.getTracksByRadio(mRadio.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> preparePlaylistTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTracksByPlaylist(mPlaylist.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareGenreTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTracksByGenre(mGenre.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareCompilationTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTracksByCompilation(mCompilation.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareArtistTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTracksByArtist(mArtist.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareAlbumTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTracksByAlbum(mAlbum.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareRecomendedTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getRecomendedTracks(mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareFavTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getFavTracks(mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareGenreTopTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTopTracksByGenre(mGenre.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareGenreNewTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getNewTracksByGenre(mGenre.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareArtistTopTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getTopTracksByArtist(mArtist.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareArtistNewTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.getNewTracksByArtist(mArtist.getId(), mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareSearchTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        return mServerApi.searchTracks(mSearchRequest, mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    private McRequest<?> prepareDownloadHistoryTracks(OperationExecutionListener<List<QueueItem>> listener)
    {
        // Download history is fetched from the server page by page, unlike the downloaded mode.
        return mServerApi.getDownloadsHistory(mCurrentPage, getPageSize(), new NetResponseListener(listener));
    }

    //============================================================================================
    // Inner classes
    private class NetResponseListener extends McResponseListener
    <TrackListJson>
    {
        /**
         * As a non-static inner class, its callbacks write the outer item's mCurrentPage,
         * mHasMoreItems and mLoadedTracksNum directly; this field holds the caller's listener,
         * called once per response.
         */
        private OperationExecutionListener<List<QueueItem>> mListener;

        public NetResponseListener(OperationExecutionListener<List<QueueItem>> listener)
        {
            // Hands the outer item's context to McResponseListener.
            super(mContext);
            mListener = listener;
        }

        @Override
        protected void onSuccess(TrackListJson data)
        {
            // A page exactly as long as requested means more may follow, so the page advances; a
            // null or shorter page ends the list. With size 20, 20 results move to page 2 and 7
            // results stop paging, while a total that is a multiple of 20 costs one extra request
            // returning a short or empty page.
            if
            (
                null != data.objects
                && data.objects.length == getPageSize()
            )
            {
                mCurrentPage++;
            }
            else
            {
                mHasMoreItems = false;
            }

            // Parsing takes the whole response object, while the check above looked only at the
            // raw objects array.
            List<Track> tracks = Track.JsonParser.parseTrackList(data);
            // Sorting covers this page only; order across pages follows the server's paging.
            Collections.sort(tracks);
            List<QueueItem> items = new ArrayList<>(tracks.size());

            for(Track track: tracks)
            {
                items.add(new NetSingleQueueItem(track, mContext, mServerApi, false));
                // The count includes the track just added, so the check below sees the exact
                // total.
                mLoadedTracksNum++;

                // With cap 60 and 50-track pages, page 2 stops after its 10th track; the rest of
                // that page is dropped, and mHasMoreItems turns false even though mCurrentPage
                // already advanced for a full page.
                if
                (
                    UNLIM_NUM_TRACKS_TO_LOAD != mMaxTrackNum
                    && mLoadedTracksNum >= mMaxTrackNum
                )
                {
                    mHasMoreItems = false;
                    break;
                }
            }

            // Delivers even an empty list, for example when a short final page had no objects.
            mListener.onSuccess(items);
        }

        @Override
        protected void onFailure(McError error)
        {
            // The base class handles the error first; the page and mHasMoreItems stay unchanged,
            // so a later prepare asks for the same page again.
            super.onFailure(error);
            // Converts the network error into the status type the caller's listener expects.
            mListener.onFailure(McError.convertToOperationStatus(error));
        }
    }

    //============================================================================================
}
