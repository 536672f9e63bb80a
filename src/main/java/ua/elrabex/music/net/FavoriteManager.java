/*
 * Keeps the ids of favorite tracks, albums, artists and tags in memory, one HashSet per kind,
 * inside one lazily created shared instance.
 */
package ua.elrabex.music.net;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FavoriteManager {
	private static FavoriteManager mInstance = null;
	private boolean mIsValidTracks;
	private boolean mFavoriteValid;
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check inside it stops two threads from both creating one.
	 */
	public static FavoriteManager getInstance(){
		FavoriteManager localInstance = mInstance;
	      if (localInstance == null) {
	         synchronized (FavoriteManager.class) {
	        	localInstance = mInstance;
	            if (localInstance == null) {
	            	mInstance = localInstance = new FavoriteManager();	            	
	            }
	         }
		}
		return localInstance;
	}
	
	private FavoriteManager(){
	}
	
	private Set<Integer> mTracks = new HashSet<Integer>();
	private Set<Integer> mAlbums = new HashSet<Integer>();
	private Set<Integer> mArtists = new HashSet<Integer>();
	private Set<Integer> mTags = new HashSet<Integer>();

	/**
	 * Merges into the current set rather than replacing it; an id already present stays there
	 * once. Also sets mIsValidTracks.
	 */
	public void putTracks(Collection<Integer> tracks){
		mIsValidTracks = true;
		mTracks.addAll(tracks);
	}
	
	/**
	 * Single-id changes like this one leave both validity flags untouched.
	 */
	public void putTrack(Integer track){
		mTracks.add(track);
	}
	
	public boolean containsTrack(Integer id){
		return mTracks.contains(id);
	}
	
	public void removeTrack(Integer id){
		mTracks.remove(id);
	}
	
	public boolean trackValid(){
		return false;
	}

	/**
	 * Merges the given ids and sets mFavoriteValid. putArtists and putTags set the same shared
	 * flag.
	 */
	public void putAlbums(Collection<Integer> albums){
		mFavoriteValid = true;
		mAlbums.addAll(albums);
	}
	
	public void putAlbum(Integer album){
		mAlbums.add(album);
	}
	
	public boolean containsAlums(Integer id){
		return mAlbums.contains(id);
	}
	
	public void removeAlbum(Integer id){
		mAlbums.remove(id);
	}

	
	public boolean favoriteValid(){
		return false;
	}

	public void putArtists(Collection<Integer> artists){
		mFavoriteValid = true;
		mArtists.addAll(artists);
	}
	
	public void putArtist(Integer artists){
		mArtists.add(artists);
	}
	
	public boolean containsArtists(Integer id){
		return mArtists.contains(id);
	}
	
	public void removeArtists(Integer id){
		mArtists.remove(id);
	}
	
	
	public void putTags(Collection<Integer> tags){
		mFavoriteValid = true;
		mTags.addAll(tags);
	}
	
	public void putTag(Integer id){
		mTags.add(id);
	}
	
	public boolean containsTags(Integer id){
		return mTags.contains(id);
	}
	
	public void removeTag(Integer id){
		mTags.remove(id);
	}
}
