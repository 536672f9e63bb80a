/*
 * Lists each folder that holds music files, leaving out this app's external files folder. The
 * folder path is derived in SQL from each file's path and file name. Every row gets _id 0, so list
 * actions are keyed by the folder path string. A click opens that folder's tracks. Cover, play,
 * shuffle and append build a folder queue from the same path.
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

import java.io.File;

import ua.elrabex.music.R;
import ua.elrabex.music.player.queue.LocalTrackListQueueItem;

public class FolderListFragment extends LocalListFragment {

    private static final String FOLDER_NAME_COLUMN = "folder_name";

    @Override
    protected int getEmptyListMessageResId() {
        return R.string.empty_list_my_music_folders;
    }

    @Override
    public Loader<Cursor> createLoader() {
        Uri albumUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // SQLite trim(X, Y) strips from both ends any characters that appear in Y; it does not
        // remove Y as a substring. For "/music/rock/song.mp3" with name "song.mp3", the characters
        // 3, p, m, ., g, n, o and s come off the end until '/' stops it, giving "/music/rock/".
        // The leading '/' is not in the name, so the start is kept.
        String[] columns = {"DISTINCT trim(" + Audio.Media.DATA + ", " + Audio.
                Media.DISPLAY_NAME + ") as " + FOLDER_NAME_COLUMN, "0 as _id"};

        String excludeFiles = getActivity().getExternalFilesDir(null).getAbsolutePath();
        // The same prefix exclusion as the artist list, built from the app's external files path.
        String where = Audio.Media.IS_MUSIC + " != 0 AND " + Audio.Media.DATA + " NOT LIKE '" + excludeFiles + "%'";
        String sort = FOLDER_NAME_COLUMN;
        return new CursorLoader(getActivity(), albumUri, columns, where, null, sort);
    }

    @Override
    public void onItemClick(Cursor itemCursor, int position) {
        Intent intentFolder = new Intent(getActivity(), FolderActivity.class);
        // The extra key is the same literal as the column name.
        intentFolder.putExtra("folder_name", itemCursor.getString(itemCursor.
                getColumnIndex(FOLDER_NAME_COLUMN)));
        startActivity(intentFolder);
    }

    @Override
    public void onCoverClick(Cursor itemCursor) {
        mActionDispatcher.play(LocalTrackListQueueItem.createInstanceForFolder(getActivity(), itemCursor.
                getString(itemCursor.getColumnIndex(FOLDER_NAME_COLUMN))), true);
    }

    @Override
    public void onButtonClick(View v, Cursor itemCursor, int position) {
        switch (v.getId()) {
            case R.id.btn_shuffle:
                mActionDispatcher.shuffle(LocalTrackListQueueItem.createInstanceForFolder(getActivity(), itemCursor.
                        getString(itemCursor.getColumnIndex(FOLDER_NAME_COLUMN))));
                break;

            case R.id.btn_play:
                mActionDispatcher.play(LocalTrackListQueueItem.createInstanceForFolder(getActivity(), itemCursor.
                        getString(itemCursor.getColumnIndex(FOLDER_NAME_COLUMN))), true);
                break;

            case R.id.btn_appendToPlayList:
                mActionDispatcher.addToQueue(LocalTrackListQueueItem.createInstanceForFolder(getActivity(), itemCursor.
                        getString(itemCursor.getColumnIndex(FOLDER_NAME_COLUMN))));
                break;
        }
    }

    @Override
    public View newView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_item_local_folder, null);
        v.setTag(new FolderViewHolder(v));
        return v;
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        FolderViewHolder holder = (FolderViewHolder) view.getTag();

        String folderPath = cursor.getString(cursor.getColumnIndex(FOLDER_NAME_COLUMN));
        // split drops trailing empty strings, so "/music/rock/" gives ["", "music", "rock"] and
        // the title is "rock".
        String[] folderNames = folderPath.split(File.separator);
        holder.mTitle.setText(folderNames[folderNames.length - 1]);
        // The subtitle shows the full path, including the trailing separator.
        holder.mSubtitle.setText(folderPath);
    }

    public static class FolderViewHolder {

        public TextView mTitle;
        public TextView mSubtitle;

        public FolderViewHolder(View v) {
            mTitle = (TextView) v.findViewById(R.id.tv_title);
            mSubtitle = (TextView) v.findViewById(R.id.tv_subTitle);
        }
    }
}
