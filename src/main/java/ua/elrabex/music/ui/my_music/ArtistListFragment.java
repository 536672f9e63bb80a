/*
 * Lists the distinct artists of the device's music files, leaving out files stored in this app's
 * external files folder. Each list action builds an artist track queue from the row's artist name.
 * A row click opens that artist's tracks, the cover and play button play them, and the other
 * buttons shuffle or queue them.
 */
package ua.elrabex.music.ui.my_music;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.player.queue.LocalTrackListQueueItem;

public class ArtistListFragment extends LocalListFragment {

    @Override
    protected int getEmptyListMessageResId() {
        return R.string.empty_list_my_music_artists;
    }

    @Override
    public Loader<Cursor> createLoader() {
        // Queries the media table instead of the artists table, so only rows marked as music are
        // counted.
        Uri artistUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String excludeFiles = getActivity().getExternalFilesDir(null).getAbsolutePath();
        // "DISTINCT" at the front of the first column makes the whole SELECT distinct on the
        // artist and id pair. The id is renamed _id because cursor-backed lists need a column with
        // that name.
        String[] columns = {"DISTINCT " + Audio.Media.ARTIST, Audio.Media.ARTIST_ID + " AS _id"};
        // Files whose path starts with the app's own folder are dropped by a prefix LIKE; the
        // trailing % matches anything after that path.
        String where = Audio.Media.IS_MUSIC + " != 0 AND " + Audio.Media.DATA + " NOT LIKE '" + excludeFiles + "%'";
        String sort = Audio.Media.ARTIST;
        return new CursorLoader(getActivity(), artistUri, columns, where, null, sort);
    }

    @Override
    public void onItemClick(Cursor itemCursor, int position) {
        Intent artistIntent = new Intent(getActivity(), ArtistsActivity.class);
        // Passes the artist name, not the id, so the next screen filters by name.
        artistIntent.putExtra(ArtistsActivity.ARTIST_KEY, itemCursor.getString(itemCursor.
                getColumnIndex(Audio.Media.ARTIST)));
        startActivity(artistIntent);
    }

    @Override
    public void onCoverClick(Cursor itemCursor) {
        mActionDispatcher.play(LocalTrackListQueueItem.createInstanceForArtist(getActivity(), itemCursor.
                getString(itemCursor.getColumnIndex(Audio.Media.ARTIST))), true);
    }

    @Override
    public void onButtonClick(View v, Cursor itemCursor, int position) {
        switch (v.getId()) {
            case R.id.btn_shuffle:
                mActionDispatcher.shuffle(LocalTrackListQueueItem.createInstanceForArtist(getActivity(), itemCursor.
                        getString(itemCursor.getColumnIndex(Audio.Media.ARTIST))));
                break;

            case R.id.btn_play:
                mActionDispatcher.play(LocalTrackListQueueItem.createInstanceForArtist(getActivity(), itemCursor.
                        getString(itemCursor.getColumnIndex(Audio.Media.ARTIST))), true);
                break;

            case R.id.btn_appendToPlayList:
                mActionDispatcher.addToQueue(LocalTrackListQueueItem.createInstanceForArtist(getActivity(), itemCursor.
                        getString(itemCursor.getColumnIndex(Audio.Media.ARTIST))));
                break;

        }
    }

    @Override
    public View newView(Context context) {
        // Inflates with no parent, and the holder is stored in the tag so bindView can skip
        // repeated lookups.
        View v = LayoutInflater.from(context).inflate(R.layout.listview_item_local_artist, null);
        v.setTag(new ArtistViewHolder(v));
        return v;
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        ArtistViewHolder holder = (ArtistViewHolder) view.getTag();

        holder.mTitle.setText(cursor.getString(cursor.getColumnIndex(Audio.Media.ARTIST)));
    }

    public static class ArtistViewHolder {

        public TextView mTitle;

        public ArtistViewHolder(View v) {
            mTitle = (TextView) v.findViewById(R.id.tv_title);
        }
    }
}
