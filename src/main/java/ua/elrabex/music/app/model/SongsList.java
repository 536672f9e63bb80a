/*
 * Holds one page of a songs response. As a DataWrapper, it returns the song list tagged with an
 * OffsetInfoTag built from page and totalPages.
 */
package ua.elrabex.music.app.model;

import com.stanfy.content.OffsetInfoTag;
import com.stanfy.content.TaggedArrayList;

import java.io.Serializable;
import java.util.List;

/** Service songs list */
public class SongsList implements Serializable, DataWrapper{

	private static final long serialVersionUID = -1149838591854543854L;
	
	private int total;

	private int page;

	private int totalPages;
	
	private List<Song> songs;

	public int getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotal() {
		return total;
	}

	public List<Song> getSongs() {
		return songs;
	}

	@Override
	public Serializable getRealData() {
	  @SuppressWarnings("unchecked")
    TaggedArrayList<Song> songs = (TaggedArrayList<Song>) this.songs;
	  OffsetInfoTag tag = new OffsetInfoTag(page, totalPages);
	  // The tag is set on the stored list itself, so each call replaces the earlier tag on the
	  // same object.
	  songs.setTag(tag);
		return songs;
	}
}
