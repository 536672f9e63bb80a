/*
 * Lists genres fetched through a GenresRequestBuilder and tells the host activity which genre was
 * tapped, if that activity implements GenreSelectedListener. The listener is captured in onAttach
 * and released in onDetach.
 */
package ua.elrabex.music.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.stanfy.app.BaseFragmentActivity;
import com.stanfy.app.fragments.list.FetchingListFragment;
import com.stanfy.views.list.ModelListAdapter;

import ua.elrabex.music.activity.widget.Renderers;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.builder.GenresRequestBuilder;
import ua.elrabex.music.app.model.Genre;

/** Genres list. */
public class GenresListFragment extends FetchingListFragment<ElrabexMusic, Genre> {

  /** Genre selection listener. */
  public static interface GenreSelectedListener {

    /**
     * @param genre selected genre
     */
    void onGenreSelected(Genre genre);

  }

  /** Genre selection listener. */
  private GenreSelectedListener listener;

  @Override
  protected boolean isDataLocaleDependent() {
    return true;
  }

  @Override
  protected ModelListAdapter.ElementRenderer<Genre> createRenderer() {
    return Renderers.GENRE_RENDERER;
  }

  /**
   * The activity becomes the listener only when it implements GenreSelectedListener; otherwise the
   * field stays null and taps do nothing.
   */
  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    if (activity instanceof GenreSelectedListener) {
      listener = (GenreSelectedListener) activity;
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A tap passes the item at that position to the listener, cast to Genre, so the list must hold
    // only Genre items.
    getListView().getCoreListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        if (listener != null) {
          listener.onGenreSelected((Genre) parent.getItemAtPosition(position));
        }
      }
    });
  }

  /**
   * The request builder needs the owner activity and its request executor, so it is set once the
   * activity has been created.
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final BaseFragmentActivity<?> owner = getOwnerActivity();
    setRequestBuilder(new GenresRequestBuilder(owner, owner.getRequestExecutor()));
  }

  /**
   * Clears the listener only when it is a Context, such as the activity set in onAttach, so the
   * detached fragment keeps no reference to it.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    if (listener != null && listener instanceof Context) {
      listener = null;
    }
  }

}
