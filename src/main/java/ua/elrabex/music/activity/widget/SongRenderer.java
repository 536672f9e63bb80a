/*
 * Binds song_row views to Song models and routes clicks on a row's download, play and genre views
 * to one SongActionListener. createHolder wires a single shared click listener once per row view.
 * render then tags those views with the current song, so the listener can tell which song a click
 * belongs to. Genre clicks are wired only when filtering is allowed.
 */
package ua.elrabex.music.activity.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.stanfy.images.ImagesManagerContext;
import com.stanfy.views.LoadableImageView;
import com.stanfy.views.list.ModelListAdapter;

import ua.elrabex.music.R;
import ua.elrabex.music.app.model.Song;

/**
 * Renders song rows and sends their click actions to the listener given at construction.
 */
public class SongRenderer extends ModelListAdapter.ElementRenderer<Song> {

  /** Callbacks definition. */
  public static interface SongActionListener {

    /**
     * Song download action.
     * @param song song
     */
    void onSongDownload(Song song);

    /**
     * Song play action.
     * @param song song
     */
    void onSongPlay(Song song);

    /**
     * Song filter action.
     * @param song song
     */
    void onSongFilter(Song song);

  }



  private final SongActionListener listener;

  /**
   * Fixed at construction; createHolder uses it to decide whether the genre view is clickable.
   */
  private final boolean filterAllowed;

  public SongRenderer(final SongActionListener listener, final boolean filterAllowed) {
    super(R.layout.song_row);
    this.listener = listener;
    this.filterAllowed = filterAllowed;
  }

  @Override
  public void render(final Adapter adapter, final ViewGroup parent, final Song song, final View view, final Object holder,
      final int position) {
    SongRowHolder holderFields = (SongRowHolder) view.getTag();
    holderFields.title.setText(song.getTitle());
    holderFields.image.setImageURI(song.getImgUri());
    holderFields.genre.setText(song.getGenreName());
    // Tags are reset on every render, so a reused row view reports the song it currently shows.
    holderFields.genre.setTag(song);
    holderFields.author.setText(song.getAuthor());
    holderFields.download.setTag(song);
    holderFields.play.setTag(song);
  }

  @Override
  public Object createHolder(final View view, final ImagesManagerContext<?> imagesManagerContext) {
    SongRowHolder result = new SongRowHolder();
    result.image = (LoadableImageView) view.findViewById(R.id.song_image);
    result.image.setImagesManagerContext(imagesManagerContext);
    result.title = (TextView) view.findViewById(R.id.song_title);
    result.genre = (TextView) view.findViewById(R.id.song_genre);
    if (filterAllowed) {
      result.genre.setOnClickListener(clickListener);
    } else {
      // Without filtering, the genre view is made neither focusable nor clickable, so it takes no
      // focus or clicks.
      result.genre.setFocusable(false);
      result.genre.setClickable(false);
    }
    result.author = (TextView) view.findViewById(R.id.song_author);
    result.download = view.findViewById(R.id.song_download_button);
    result.download.setOnClickListener(clickListener);
    result.play = view.findViewById(R.id.song_play_button);
    result.play.setOnClickListener(clickListener);
    return result;
  }

  private static class SongRowHolder {
    LoadableImageView image;
    TextView title;
    TextView genre;
    TextView author;
    View download;
    View play;
  }



  private final View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(final View v) {
      Object tag = v.getTag();
      // A view without a Song tag, such as one in a row not yet rendered, is ignored.
      if (tag == null || !(tag instanceof Song)) {
        return;
      }
      Song song = (Song) tag;
      // Dispatch goes by view id; any other id does nothing.
      switch (v.getId()) {
        case R.id.song_download_button:
          listener.onSongDownload(song);
          break;
        case R.id.song_play_button:
          listener.onSongPlay(song);
          break;
        case R.id.song_genre:
          listener.onSongFilter(song);
          break;
        default:
      }
    }

  };

}
