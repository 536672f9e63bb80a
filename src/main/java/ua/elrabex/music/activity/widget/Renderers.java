/*
 * Holds shared list renderers. GENRE_RENDERER binds each genre_row view to its Genre by writing
 * the genre name into a title view cached in a holder.
 */
package ua.elrabex.music.activity.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.stanfy.images.ImagesManagerContext;
import com.stanfy.views.list.ModelListAdapter;

import ua.elrabex.music.R;
import ua.elrabex.music.app.model.Genre;

/** Renderers. */
public final class Renderers {

  /**
   * Not instantiable; only the static renderer is used.
   */
  private Renderers() {
    // private
  }

  /** Genre renderer. */
  public static final ModelListAdapter.ElementRenderer<Genre> GENRE_RENDERER = new ModelListAdapter.ElementRenderer<Genre>(R.layout.genre_row) {

    @Override
    public void render(final Adapter adapter, final ViewGroup parent, final Genre element, final View view, final Object holder,
        final int position) {
      // Reads the holder from the view tag rather than the holder argument, so it depends on that
      // tag holding the GenreRowHolder built by createHolder.
      GenreRowHolder holderFields = (GenreRowHolder) view.getTag();
      holderFields.genreTitle.setText(element.getName());
    }

    @Override
    public Object createHolder(final View view, final ImagesManagerContext<?> imagesManagerContext) {
      // Looks up the title view once per row view, so render does not search the layout again.
      GenreRowHolder result = new GenreRowHolder();
      result.genreTitle = (TextView) view.findViewById(R.id.genre_title);
      return result;
    }
  };

  private static class GenreRowHolder {
    TextView genreTitle;
  }

}
