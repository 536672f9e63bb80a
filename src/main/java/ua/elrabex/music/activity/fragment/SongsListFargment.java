/*
 * Shows a paged list of songs, either weekly hits or hits optionally narrowed to one genre, with a
 * header that shows either a genre title or how many downloads remain for the activated service.
 * The fragment arguments are read at several lifecycle steps: createView picks the header mode,
 * onActivityCreated picks the request builder, and onStart logs a statistics event and refreshes
 * the download count. While started, the fragment listens for successful download operations so it
 * can refresh that count. Song row actions from the renderer are forwarded to the owning activity
 * when it implements SongAuthActionsListener.
 */
package ua.elrabex.music.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stanfy.app.BaseFragmentActivity;
import com.stanfy.app.fragments.list.FetchingListFragment;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.stats.StatsManagerAdapter;
import com.stanfy.utils.ApiMethodsSupport;
import com.stanfy.views.list.Fetcher;
import com.stanfy.views.list.ModelListAdapter;
import com.stanfy.views.list.PageFetcher;

import java.io.Serializable;

import ua.elrabex.music.R;
import ua.elrabex.music.activity.AfterAuthOperation;
import ua.elrabex.music.activity.widget.SongRenderer;
import ua.elrabex.music.app.AuthManager;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.ElrabexMusicOperation;
import ua.elrabex.music.app.api.builder.HitsRequestBuilder;
import ua.elrabex.music.app.api.builder.WeeklyHitsRequestBuilder;
import ua.elrabex.music.app.model.Song;

/** Songs fetching list. */
public class SongsListFargment extends FetchingListFragment<ElrabexMusic, Song> implements SongRenderer.SongActionListener {

  /** Genre id argument. */
  public static final String ARG_GENRE_ID = "genre_id";

  /** Genre title argument. */
  public static final String ARG_GENRE_TITLE = "genre_title";

  /** Hits mode argument. */
  public static final String ARG_HITS_MODE = "hits_mode";

  /** Filter availability. */
  public static final String ARG_ALLOW_SONG_FILTER = "allow_song_filter";



  /** Auth actions listener. */
  public static interface SongAuthActionsListener extends SongRenderer.SongActionListener {

    /**
     * Song activation flow.
     * @param operation operation performed after activation
     */
    void onActivationStart(AfterAuthOperation operation);

    /**
     * Authentication flow.
     * @param operation operation performed after authentication
     */
    void onAuthStart(AfterAuthOperation operation);

  }



  /**
   * Holds the owning activity when it implements SongAuthActionsListener, otherwise null; every
   * song action is dropped while it is null.
   */
  private SongAuthActionsListener actionsListener;

  /**
   * True when the header shows a genre title. createView sets it before setTracksCount reads it,
   * and while it is true the track count is never written.
   */
  private boolean filterMode = false;

  @Override
  protected boolean isDataLocaleDependent() {
    return true;
  }

  @Override
  protected ModelListAdapter.ElementRenderer<Song> createRenderer() {
    Bundle args = getArguments();
    // Missing arguments or a missing ARG_ALLOW_SONG_FILTER key both mean filtering is allowed;
    // onSongFilter repeats this same check.
    boolean allowFilter = args == null || args.getBoolean(ARG_ALLOW_SONG_FILTER, true);
    return new SongRenderer(this, allowFilter);
  }

  @Override
  public Fetcher<Song> createAdapter(final Context context, final ModelListAdapter.ElementRenderer<Song> renderer) {
    return new PageFetcher<Song>(context, renderer, getRequestToken());
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Only an activity implementing SongAuthActionsListener is kept as the listener; any other
    // activity leaves the field unchanged.
    if (activity instanceof SongAuthActionsListener) {
      actionsListener = (SongAuthActionsListener) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Lets the focusable buttons inside each row take focus and clicks instead of the row itself.
    getListView().getCoreListView().setItemsCanFocus(true);
      Log.d("123123", "F: Layout request " + getOwnerActivity().findViewById(android.R.id.content).isLayoutRequested());
      Log.d("123123", "F: Layout request root " + getOwnerActivity().findViewById(android.R.id.content).getParent().isLayoutRequested());
  }

  @Override
  protected View createView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    View listViewContainer = super.createView(inflater, container, savedInstanceState);
    Bundle args = getArguments();

    ViewGroup root;
    // Both branches wrap the list in the genre_header layout stretched to full height. Only the
    // presence of ARG_GENRE_TITLE decides whether the header shows that title or the remaining
    // track count.
    if (args != null && args.containsKey(ARG_GENRE_TITLE)) {
      filterMode = true;
      root = (ViewGroup) inflater.inflate(R.layout.genre_header, container, false);
      // Makes the inflated header root fill the container height so the list added below it can
      // stretch.
      root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
      );
      root.addView(listViewContainer, lp);

      TextView title = (TextView) root.findViewById(R.id.genre_name);
      title.setText(args.getString(ARG_GENRE_TITLE));
    } else {
      filterMode = false;
      root = (ViewGroup) inflater.inflate(R.layout.genre_header, container, false);
      root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
      );
      root.addView(listViewContainer, lp);

      // Runs after filterMode is cleared, because setTracksCount writes nothing while filterMode
      // is true.
      setTracksCount(root);
    }

    return root;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    BaseFragmentActivity<?> owner = getOwnerActivity();
    Bundle args = getArguments();
    // ARG_HITS_MODE selects the hits request, narrowed to ARG_GENRE_ID when that key is present.
    // Without ARG_HITS_MODE the weekly hits request is used, and a genre id alone is ignored here.
    if (args != null && args.containsKey(ARG_HITS_MODE)) {
      HitsRequestBuilder rb = new HitsRequestBuilder(owner, owner.getRequestExecutor());
      if (args.containsKey(ARG_GENRE_ID)) {
        rb.setGenreId(args.getLong(ARG_GENRE_ID));
      }
      setRequestBuilder(rb);
    } else {
      setRequestBuilder(new WeeklyHitsRequestBuilder(owner, owner.getRequestExecutor()));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Recomputes the header count each time the fragment starts, from the auth manager's current
    // values.
    updateTracksCount();
    // Registered here and removed in onStop, so download results only update the header while the
    // fragment is started.
    getOwnerActivity().addRequestCallback(downloadsCallback);

    StatsManagerAdapter statsManager = ((ElrabexMusic) getOwnerActivity().getApp()).getStatsManager();
    Bundle args = getArguments();
    // No arguments, or none of the known keys, logs MainPage. ARG_GENRE_ID is checked before
    // ARG_HITS_MODE, so a genre hits list logs Genre with its id.
    if (args == null) {
      statsManager.event("MainPage");
    } else if (args.containsKey(ARG_GENRE_ID)) {
      statsManager.event("Genre", new String[][]{
          {"genreId", String.valueOf(args.getLong(ARG_GENRE_ID))}
      });
    } else if (args.containsKey(ARG_HITS_MODE)) {
      statsManager.event("TOP");
    } else {
      statsManager.event("MainPage");
    }
  }

  @Override
  public void onStop() {
    // Removed before super.onStop, mirroring the registration made after super.onStart.
    getOwnerActivity().removeRequestCallback(downloadsCallback);
    super.onStop();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The listener is only cleared when it is a Context, which holds for the activity stored by
    // onAttach.
    if (actionsListener != null && actionsListener instanceof Context) {
      actionsListener = null;
    }
  }

  /**
   * Fills the header title with the remaining download count. Does nothing in filter mode or when
   * the root has no genre_name view.
   */
  private void setTracksCount(final View root) {
    if (!filterMode) {
      TextView title = (TextView) root.findViewById(R.id.genre_name);
      if (null != title) {
        AuthManager authManager = ((ElrabexMusic) getOwnerActivity().getApp()).getAuthManager();

        ViewGroup vg = (ViewGroup) title.getParent();
        // The view right after the title is treated as its shadow only when its class is exactly
        // View; a subclass such as a TextView is left alone.
        View shadow = vg.getChildAt(vg.indexOfChild(title) + 1);
        if (shadow.getClass() != View.class) {
          shadow = null;
        }

        // Without an activated service, both the title and its shadow are hidden.
        if (authManager.isServiceActivated()) {
          int tracksCount = authManager.getServiceDownloadsLeft();
          String one = getString(R.string.track);
          String few = getString(R.string.few_tracks);
          String many = getString(R.string.tracks);
          String plural = findPluralForm(tracksCount, one, few, many);
          String availableString = getString(R.string.available);
          StringBuilder tracks = new StringBuilder();
          // For a count of 3 this builds the available label, a space, 3, a space, then the
          // few_tracks word.
          tracks.append(availableString).append(" ").append(String.valueOf(tracksCount)).append(" ").append(plural);
          title.setVisibility(View.VISIBLE);
          title.setGravity(Gravity.RIGHT);
          title.setText(tracks);
          title.setVisibility(View.VISIBLE);
          if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
          }
        } else {
          title.setVisibility(View.GONE);
          if (shadow != null) {
            shadow.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Updates tracks count information.
   */
  public void updateTracksCount() {
    // Also called from the download callback on the UI thread; it reads the count again from the
    // auth manager rather than counting downloads locally.
    setTracksCount(getView());
  }

  /**
   * Chooses among three words by the last two digits. A value from 5 to 20 in the last two digits
   * gives many; otherwise a last digit of 1 gives one, and 2 to 4 gives few. So 1 and 21 give one,
   * 3 and 22 give few, and 11, 112, 0 and 25 give many. Negative counts leave negative remainders
   * and so always give many.
   */
  public static String findPluralForm(int tracksCount, String one, String few, String many) {
    String plural;
    if (tracksCount % 100 >= 5 && tracksCount % 100 <= 20) {
      plural = many;
    } else {
      if (tracksCount % 10 == 1) {
        plural = one;
      } else if (tracksCount % 10 >= 2 && tracksCount % 10 <= 4) {
        plural = few;
      } else {
        plural = many;
      }
    }
    return plural;
  }

  private final ApiMethodsSupport.ApiSupportRequestCallback<Serializable> downloadsCallback = new ApiMethodsSupport.ApiSupportRequestCallback<Serializable>() {

    @Override
    public boolean filterOperation(final int token, final int operation) {
      // Only DOWNLOAD operations reach this callback, since filterOperation returns true for no
      // other code.
      return operation == ElrabexMusicOperation.DOWNLOAD.getCode();
    }

    @Override
    protected void processSuccess(final int token, final int operation, final ResponseData responseData, final Serializable model) {
      // The update touches views, so it is posted to the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          updateTracksCount();
        }
      });
    }

  };



  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_refresh:
        // Refresh reloads the list with the request builder set in onActivityCreated.
        reload();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSongDownload(final Song song) {
    // Row actions are forwarded to the activity listener; with no listener they are ignored.
    if (actionsListener != null) {
      actionsListener.onSongDownload(song);
    }
  }

  @Override
  public void onSongPlay(final Song song) {
    if (actionsListener != null) {
      actionsListener.onSongPlay(song);
    }
  }

  @Override
  public void onSongFilter(final Song song) {
    Bundle args = getArguments();
    // Checked again with the same argument rule as createRenderer, so a disallowed filter never
    // reaches the listener even if the renderer dispatches it.
    boolean allowFilter = args == null || args.getBoolean(ARG_ALLOW_SONG_FILTER, true);
    if (allowFilter && actionsListener != null) {
      actionsListener.onSongFilter(song);
    }
  }

}
