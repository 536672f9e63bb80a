/*
 * Holds the genres array of a response and, as a DataWrapper, gives the bare list as the model.
 */
package ua.elrabex.music.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Genres list container.
 */
public class GenresList implements Serializable, DataWrapper {

	private static final long serialVersionUID = 5852284702966392101L;

	/** result container. */
	private List<Genre> genres;

	/** @return the genres */
	public List<Genre> getGenres() {
		return genres;
	}

	@Override
	public Serializable getRealData() {
		// The cast succeeds only when the list Gson built is Serializable, as ArrayList is.
		return (Serializable) genres;
	}

}
