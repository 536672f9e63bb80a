/*
 * Lets the user choose which of their server-side playlists hold one track, and optionally create
 * a new playlist that receives it. onCreateView builds the list and starts readPlaylists. That
 * loads the playlists into PlayListAdapter, then readTrackPlaylists checks the rows whose
 * playlists already hold the track. Each row tap adds or removes the track on the server and
 * reverts the check if the request fails. Every server callback hands its UI work to the hosting
 * StopSafeActivity through enqueRunnableToExecute rather than touching views directly, except the
 * success path of addTrackToPlayList. mProgressDialog is shared by the loading methods, and
 * whichever of them ran last owns it.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import ua.elrabex.music.R;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.PlaylistListJson;
import ua.elrabex.music.player.Playlist;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.TrackPlaylist;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

public class AddToPlaylistDialog extends DialogFragment{

	/**
	 * Read back from the fragment arguments in onCreateView; getMMPID identifies the track in
	 * server calls, while getId is used for the local TrackPlaylist records.
	 */
	private Track mTrack;
	private PlayListAdapter mAdapter;
	private ListView mListView;
	private View rootView;
	private EditText newPlaylistET;
	private CheckBox newPlaylistChB;
	/**
	 * Only the first page is ever requested, so at most this many playlists are listed or searched
	 * by name.
	 */
	private static final int ITEMS_PER_PAGE = 1000;
	/**
	 * Holds only the most recent loading dialog, so a later call to showLoadingProgressDialog
	 * replaces the reference and dismissals act on that newest one.
	 */
	private DialogFragment mProgressDialog;
	private McServerApi mServerApi;
	
	
	/**
	 * The track travels as a Parcelable under the "track" key in the fragment arguments, which the
	 * framework keeps when it recreates the fragment; onCreateView reads it from there.
	 */
	public static AddToPlaylistDialog newInstance(Track track)
	{		
		AddToPlaylistDialog dlg = new AddToPlaylistDialog();
		
		Bundle args = new Bundle();
		
		args.putParcelable("track", track);
		
		dlg.setArguments(args);
		
		return dlg;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mServerApi = new McServerApi(getActivity());
		
		mTrack=getArguments().getParcelable("track");
		
		// requestFeature has to run before the dialog's content is set, which is why the window is
		// set up here ahead of returning the view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		
		rootView = inflater.inflate(R.layout.dialog_playlists, null);
		
		mListView = (ListView)rootView.findViewById(R.id.playlist_list);
		// The empty view shows until readPlaylists sets an adapter, and again whenever the adapter
		// has no rows.
		mListView.setEmptyView(rootView.findViewById(R.id.tv_listEmpty));
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long l) {
				// In multiple-choice mode the ListView toggles the row's check before calling this
				// listener, so a checked row means the user just ticked it.
				if(mListView.isItemChecked(position))
					addTrackToPlayList((int)mAdapter.getItemId(position));
				else
					removeTrackFromPlaylist(position);
			}
			
		});
		
		newPlaylistET = (EditText)rootView.findViewById(R.id.new_playlist_name);
		
		newPlaylistChB = (CheckBox)rootView.findViewById(R.id.new_playlist_chBox);
		
		rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Checking or unchecking existing rows is sent to the server at tap time, so OK
				// only needs to act when a new playlist is requested. With the box ticked but an
				// empty name, nothing happens and the dialog stays open.
				if(newPlaylistChB.isChecked())
				{
					if(!UiHelper.isEditTextContentEmpty(getActivity(), newPlaylistET))
					{
						createNewPlayList();
					}
				}
				else
					dismiss();
			}
		});
		
		// Starts the chain that fills and pre-checks the list; mAdapter stays null until that
		// first load succeeds.
		readPlaylists();

		return rootView;
	}
	
	
	/**
	 * Creating the playlist returns no data, so its id has to be found afterwards by listing
	 * playlists and matching the trimmed name.
	 */
	private void createNewPlayList(){

		
		mServerApi.createPlaylist(newPlaylistET.getText().toString().trim(), 
            new McResponseListener<Void>(getActivity()){
            	// Two listing requests start together here. readPlaylists rebuilds the visible
            	// list, and readPlaylistsAndAdd looks the new playlist up by name to add the track
            	// and close the dialog.
            	@Override
            	protected void onSuccess(Void data) {
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){

						@Override
						public void run() {
							readPlaylists();
							// The name is read from the field again when this runs. Matching
							// is case-sensitive.
							readPlaylistsAndAdd(newPlaylistET.getText().toString().trim());
						}
            		});
            	}
            	@Override
            	protected void onFailure(final McError error) {
            		super.onFailure(error);
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
            			public void run() {
            				DialogHelper.showErrorDialog(
            					getActivity(), 
            					R.string.playlist_new_title, 
            					McError.convertToOperationStatus(error), 
            					false
            				);
            			}
            		});
            	}
            });
		
	}
	
	// Finds the playlist with the given name and adds the track to it, closing the dialog afterwards
	private void readPlaylistsAndAdd(final String name) {
		
		// In the create flow this closes the loading dialog that readPlaylists opened a moment
		// earlier. After that, the field points to this method's dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
		        
        mServerApi.getPlaylistList(1, ITEMS_PER_PAGE, 
            new McResponseListener<PlaylistListJson>(getActivity()) {
            	@Override
            	protected void onSuccess(final PlaylistListJson data) {
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
            			public void run() {
            				List<Playlist> playlists = Playlist.JsonParser.parsePlaylistList(data);
            				// Sorting fixes which playlist wins when several names match exactly:
            				// the first in Playlist's natural order gets the track.
            				Collections.sort(playlists);
            				// The loop stops at the first match, so the track is added to only one
            				// playlist. If no name matches, nothing is added and the dialog stays
            				// open.
            				for(Playlist playlist : playlists)
            				{
            					if(playlist.getName().equals(name))
            					{
            						addTrackToPlayListClose(playlist.getId());
            						break;
            					}
            				}
            			}
            		});
            	}
            	
            	@Override
            	protected void onFailure(final McError error) {
            		super.onFailure(error);
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
            			public void run() {
            				// Dismisses whatever loading dialog the field holds at that moment.
            				mProgressDialog.dismiss();
            				DialogHelper.showErrorDialog(
            					getActivity(), 
            					R.string.playlist_loading_playlist, 
            					McError.convertToOperationStatus(error), 
            					true
            				);
            			}
            		});
                }
            }
		);

	}
	
	/**
	 * The row is already checked by the tap, so this method assumes success and only undoes the
	 * check on failure.
	 */
	private void addTrackToPlayList(final int playlistId){
		
		mServerApi.addTrackToPlaylist(playlistId, mTrack.getMMPID(), 
            new McResponseListener<Void>(getActivity()){
            	@Override
            	protected void onSuccess(Void data) {
            		// The record links the track's local id to the playlist and is appended to the
            		// track's own list, which addItem later uses to restore checks. It runs inside
            		// the listener without being queued.
            		TrackPlaylist.Builder builder = new TrackPlaylist.Builder(0);
					builder.setTrackId(mTrack.getId()).setPlaylistId(playlistId);
					mTrack.getPlayLists().add(builder.build());
            	}
            	
            	@Override
            	protected void onFailure(final McError error) {
            		super.onFailure(error);
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
            			public void run() {
            				// The track was not added, so the row is unchecked to match the server.
            				for(int i=0; i<mAdapter.getCount(); i++)
            					if(mAdapter.getItemId(i)==playlistId)
            						mListView.setItemChecked(i, false);
            				DialogHelper.showErrorDialog(
            					getActivity(), 
            					R.string.playlist_add_track_title, 
            					McError.convertToOperationStatus(error), 
            					false
            				);
            			}
            		});
                }
            }
		);
		
	}
	
	
/**
 * Used only after creating a playlist. On success it shows the "playlist created" toast and closes
 * the dialog, and it neither updates the track's playlist records nor touches row checks.
 */
private void addTrackToPlayListClose(final int playlistId){
		
		mServerApi.addTrackToPlaylist(playlistId, mTrack.getMMPID(), 
	            new McResponseListener<Void>(getActivity()){
	            	@Override
	            	protected void onSuccess(Void data) {
	            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable() {
           					@Override
           					public void run() {
           						// The toast uses a custom layout, and its text view must have the
           						// id message_tv.
           						Toast toast = new Toast(getActivity());
           						toast.setDuration(Toast.LENGTH_SHORT);
           						View mView = ((LayoutInflater) getActivity().getSystemService(
           								Context.LAYOUT_INFLATER_SERVICE)).inflate(
           										R.layout.toast_layout, null);
           						((TextView)mView.findViewById(R.id.message_tv)).setText(R.string.playlist_playlist_created);
           						toast.setView(mView);
           						toast.show();
           						// Closes the playlist dialog only after the toast is queued, so
           						// the message outlives the dialog.
           						dismiss();
           					}
	            		});
	            	}
	            	
	            	@Override
	            	protected void onFailure(final McError error) {
	            		super.onFailure(error);
	            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
	            			public void run() {
	            				DialogHelper.showErrorDialog(
	            					getActivity(), 
	            					R.string.playlist_add_track_title, 
	            					McError.convertToOperationStatus(error), 
	            					false
	            				);
	            			}
	            		});
	                }
	            }
			);
			
		}
	
	/**
	 * The playlist id is read from the adapter when the request starts. The failure path restores
	 * the check by the position captured at tap time, and success leaves the track's playlist
	 * records unchanged.
	 */
	private void removeTrackFromPlaylist(final int position){

		
		mServerApi.removeTrackFromPlaylist((int)mAdapter.getItemId(position), mTrack.getMMPID(), 
            new McResponseListener<Void>(getActivity()){
            	@Override
            	protected void onSuccess(Void data) {
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable() {
       					@Override
       					public void run() {
       						Toast toast = new Toast(getActivity());
       						toast.setDuration(Toast.LENGTH_SHORT);
       						View mView = ((LayoutInflater) getActivity().getSystemService(
       								Context.LAYOUT_INFLATER_SERVICE)).inflate(
       										R.layout.toast_layout, null);
       						((TextView)mView.findViewById(R.id.message_tv)).setText(R.string.playlist_track_removed_from_playlist);
       						toast.setView(mView);
       						toast.show();
       					}
            		});
            	}
            	
            	@Override
            	protected void onFailure(final McError error) {
            		super.onFailure(error);
            		((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
            			public void run() {
            				// The removal failed, so the row is re-checked to show the track is
            				// still in that playlist.
            				mListView.setItemChecked(position, true);
            				DialogHelper.showErrorDialog(
            					getActivity(), 
            					R.string.playlist_delete_track_title, 
            					McError.convertToOperationStatus(error), 
            					false
            				);
            			}
            		});
                }
            }
		);
		
	}

	

	/**
	 * This always opens a new loading dialog; it stays up across both requests and is closed by
	 * readTrackPlaylists or by a failure path.
	 */
	private void readPlaylists()
	{
		mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
		
		mServerApi.getPlaylistList(1, ITEMS_PER_PAGE, new McResponseListener<PlaylistListJson>(getActivity()){
			@Override
			protected void onSuccess(final PlaylistListJson data) {
				
				((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
					public void run() {
						
						List<Playlist> playlists = Playlist.JsonParser.parsePlaylistList(data);
						// Sorting by Playlist's natural order gives a stable row order, which the
						// position-based check states depend on.
						Collections.sort(playlists);
						
						// The adapter must be in place before readTrackPlaylists, because that
						// method walks mAdapter to find the rows to check.
						mAdapter = new PlayListAdapter(playlists);
						mListView.setAdapter(mAdapter);
						readTrackPlaylists();
						
					}
				});
				
			}
			
			@Override
			protected void onFailure(final McError error) {
				
				super.onFailure(error);
				((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
					public void run() {
						mProgressDialog.dismiss();
						DialogHelper.showErrorDialog(
						getActivity(), 
						R.string.playlist_loading_playlist, 
						McError.convertToOperationStatus(error), 
						true
							);
					}
				});
			}
		});
	}
	
	
	/**
	 * The annotation is on the method so it covers the List<Integer> listener below.
	 */
	@SuppressWarnings("unchecked")
	private void readTrackPlaylists()
	{

		mServerApi.getTrackPlaylists(mTrack.getMMPID(), new McResponseListener<List<Integer>>(getActivity()){
			@Override
			protected void onSuccess(final List<Integer> data) {
				
				((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
					public void run() {
						
						mProgressDialog.dismiss();
						
						// Each row is compared with every returned id, and ids with no matching
						// row are ignored. For example, rows for playlists 3, 7 and 9 with data
						// [7, 42] check only the row for 7.
						for(int i=0; i<mAdapter.getCount(); i++)
						{
							for(Integer tpl : data)
							{
								if(((Playlist)mAdapter.getItem(i)).getId()==tpl)
								{
									mListView.setItemChecked(i, true);
								}
							}
						}
						
					}
				});
				
			}
			
			@Override
			protected void onFailure(final McError error) {
				
				super.onFailure(error);
				((StopSafeActivity)getActivity()).enqueRunnableToExecute(new Runnable(){
					public void run() {
						mProgressDialog.dismiss();
						DialogHelper.showErrorDialog(
						getActivity(), 
						R.string.playlist_loading_playlist, 
						McError.convertToOperationStatus(error), 
						true
							);
					}
				});
			}
		});
	}
	
	
	/**
	 * Rows are Playlist objects in list order, and each row's id is its playlist id, which the tap
	 * handlers pass to the server.
	 */
	private class PlayListAdapter extends BaseAdapter{
		
		private List<Playlist> mPlaylists;
		private LayoutInflater mInflater;
		
		public PlayListAdapter(List<Playlist> playlists){
			
			mPlaylists = playlists;
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return mPlaylists.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlaylists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mPlaylists.get(position).getId();
		}
		
		/**
		 * Stable ids hold because each row id is a playlist id, not a position.
		 */
		@Override
	    public boolean hasStableIds(){
	    	return true;
	    }

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			
			View tempView = view;
			
			// Recycled rows are reused, and the root view is cast straight to CheckedTextView, so
			// the item layout's root must be one. Its checked state comes from the ListView's
			// choice mode, not from this method.
			if (tempView == null) {
				tempView = mInflater.inflate(R.layout.listview_item_select_playlist, null);
			}
			final Playlist playList = mPlaylists.get(position);

			((CheckedTextView)tempView).setText(playList.getName());
			
			return tempView;
		}

		/**
		 * Inserting at index 0 moves every row down by one, so position-based checks would land on
		 * the wrong rows. For example, a checked row at 2 would now show its neighbour checked.
		 * Choices are therefore cleared and rebuilt from the track's own playlist records.
		 */
		public void addItem(Playlist pl)
		{
			mPlaylists.add(0, pl);
			this.notifyDataSetChanged();
			mListView.clearChoices();
			for(int i=0; i<mAdapter.getCount(); i++)
			{
				for(TrackPlaylist tpl : mTrack.getPlayLists())
				{
					if(((Playlist)mAdapter.getItem(i)).getId()==tpl.getPlaylistId())
					{
						mListView.setItemChecked(i, true);
					}
				}
			}
		}
	}

}
