/*
 * Shows a list of banners as swipeable pages, each an image loaded by URL over a background color
 * parsed from the banner, and turns a tap on a banner into an action chosen from its link. Genre,
 * artist, album and compilation links fetch that one item by id from the server and open its
 * screen. Melody and radio links fetch the item and start playback through the play dispatcher.
 * Profile, recommendations and playlists links switch the drawer fragment. The context passed in
 * is cast both to PlayerOverlayActivity and, for the drawer links, to DrawerActivity.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import ua.elrabex.music.R;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.AlbumListJson;
import ua.elrabex.music.net.json.ArtistListJson;
import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.net.json.GenreListJson;
import ua.elrabex.music.net.json.RadioListJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.net.volley.VolleyImageView;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Banner;
import ua.elrabex.music.player.Compilation;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.Radio;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.queue.NetSingleQueueItem;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;

public class BannerAdapter extends PagerAdapter {

	    private Context context;
	    /**
	     * Banners backing the pages, read by position both when a page is built and again later
	     * when that page is tapped.
	     */
	    private List<Banner> items;
	    private final LayoutInflater inflater;
	    /**
	     * Receives the height and width of each successfully loaded banner image.
	     */
	    private HomeFragment mHomeFragment;
	    private final ImageLoader imageLoader;
	    private final McServerApi mServerApi;
	    private final PlayActionsDispatcher mActionDispatcher;

	    public BannerAdapter(Context context, List<Banner> items, HomeFragment homeFragment) {
	        this.context = context;
	        this.items = items;
	        inflater = (LayoutInflater) context.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	        imageLoader = VolleyLib.getInstance(context).getImageLoader();
	        mServerApi = new McServerApi(context);
	        // The context must be a PlayerOverlayActivity; any other context fails this cast with
	        // ClassCastException as soon as the adapter is built.
	        mActionDispatcher = new PlayActionsDispatcher((PlayerOverlayActivity) context);
	        mHomeFragment = homeFragment;
	    }

	    @Override
	    public int getCount() {
	        return items.size();
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // instantiateItem returns the page view itself as its key object, so an identity
	        // comparison is the whole match.
	        return view == object;
	    }

	    @Override
	    public View instantiateItem(ViewGroup container,final int position) {
	        // Inflated with attachToRoot false and then added to the container explicitly below,
	        // so the pager holds the view until destroyItem removes it.
	        View view = inflater.inflate(R.layout.vp_image, container, false);
	        VolleyImageView mImageView = (VolleyImageView) view.findViewById(R.id.image_display);

	        // A null color, fewer than three space-separated parts or text that Color.parseColor
	        // rejects leaves the view's default background instead of failing the page;
	        // NumberFormatException from the decimal form is an IllegalArgumentException and is
	        // caught here too.
	        try
	        {
	        mImageView.setBackgroundColor(Color.parseColor(getColorCode(items.get(position).getBgcolor())));
	        }
	        catch(IllegalArgumentException | NullPointerException | ArrayIndexOutOfBoundsException e){
	        	// missing or malformed color: keep the default background
	        }

	        mImageView.setResponseObserver(new VolleyImageView.ResponseObserver() {
				
				@Override
				public void onSuccess(int height, int width) {
					// Called on every successful load; errors are ignored and report nothing.
					mHomeFragment.requestBannerViewReloarding(height, width);
					
				}
				@Override
				public void onError() {
					
				}
			});

	        mImageView.setImageUrl(items.get(position).getImage(), imageLoader);

	        view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "nodata" marks a banner with no action, so tapping it does nothing. Position
					// is the captured final argument, so the entry read is whatever sits at that
					// index when the tap happens.
					if(!items.get(position).getLink().equals("nodata"))
					{
						// Links are split on slashes. In "x/album/42", parts[1] is the kind and
						// parts[2] the id sent to the server. A link without a slash, such as
						// "profile", yields one part and is padded to {"profile", ""}, so every
						// parts[1] test fails and the parts[0] tests further down decide.
						String parts[]=items.get(position).getLink().split("/");	
						if(parts.length<2) parts=new String[]{parts[0], ""};
					
						if(parts[1].equals("genre"))
						{
							// Each fetch-by-id branch uses only the first parsed result and does
							// nothing when the list comes back empty.
							mServerApi.getGenreById(parts[2], new McResponseListener<GenreListJson>(context) {
								 @Override
								 protected void onSuccess(GenreListJson data) {
									 List<Genre> genre= Genre.JsonParser.parseGenreList(data);
									 
									 if(genre.size()>0){
										 Intent intent = new Intent(context, GenreActivity.class);
										 // Passed as a Parcelable extra, so the item type must
										 // implement Parcelable or this cast fails.
										 intent.putExtra("genre", (Parcelable) genre.get(0));
										 context.startActivity(intent);
									 }
								 }
							 });
						}
						else if(parts[1].equals("artist"))
						{
							mServerApi.getArtistById(parts[2], new McResponseListener<ArtistListJson>(context) {
								 @Override
								 protected void onSuccess(ArtistListJson data) {
									 List<Artist> artist= Artist.JsonParser.parseArtistList(data);
									 
									 if(artist.size()>0){
										 Intent intent = new Intent(context, ArtistActivity.class);
										 intent.putExtra("artist", (Parcelable) artist.get(0));
										 context.startActivity(intent);
									 }
								 }
							 });
						}
						else if(parts[1].equals("album"))
						{
							mServerApi.getAlbumById(parts[2], new McResponseListener<AlbumListJson>(context) {
								 @Override
								 protected void onSuccess(AlbumListJson data) {
									 List<Album> album= Album.JsonParser.parseAlbumList(data);
									 
									 if(album.size()>0){
										 Intent intent = new Intent(context, AlbumActivity.class);
										 intent.putExtra("album", (Parcelable) album.get(0));
										 context.startActivity(intent);
									 }
								 }
							 });
						}
						else if(parts[1].equals("melody"))
						{
							mServerApi.getTrackById(parts[2], new McResponseListener<TrackListJson>(context) {
								 @Override
								 protected void onSuccess(TrackListJson data) {

									 List<Track> track= Track.JsonParser.parseTrackList(data);
									 
									 if(track.size()>0){
										 // Melody links play a single fetched track instead of
										 // opening a screen.
										 mActionDispatcher.play(new NetSingleQueueItem(track.get(0), context, mServerApi, false), false);
									 }
								 }
							 });
						}
						else if(parts[1].equals("radio"))
						{
							mServerApi.getRadioById(parts[2], new McResponseListener<RadioListJson>(context) {
								 @Override
								 protected void onSuccess(RadioListJson data) {
									 List<Radio> radio= Radio.JsonParser.parseRadioList(data);
									 
									 if(radio.size()>0){
										 // Radio uses its own dispatcher call, with a track list
										 // queue item built for that station.
										 mActionDispatcher.playRadio(NetTrackListQueueItem.createInstanceForRadioTracks(context, radio.get(0)));
									 }
								 }
							 });
						}
						else if(parts[1].equals("compilation"))
						{
							mServerApi.getCompilationById(parts[2], new McResponseListener<CompilationListJson>(context) {
								 @Override
								 protected void onSuccess(CompilationListJson data) {
									 List<Compilation> compilation= Compilation.JsonParser.parseCompilationList(data);
									 
									 if(compilation.size()>0){
										 Intent intent = new Intent(context, CompilationActivity.class);
										 intent.putExtra("compilation", (Parcelable) compilation.get(0));
										 context.startActivity(intent);
									 }
								 }
							 });
						}
						else if(parts[0].equals("profile"))
						{
							
							((DrawerActivity)context).setCurrentFragment(DrawerActivity.DrawerFragmentType.PROFILE_FRAGMENT);
							((DrawerActivity)context).setSelectedItem(R.id.layout_profile);
							
						}
						else if(parts[0].equals("recommendations"))
						{
							
							((DrawerActivity)context).setCurrentFragment(DrawerActivity.DrawerFragmentType.RECOM_FRAGMENT);
							((DrawerActivity)context).setSelectedItem(R.id.layout_recommended);
						}
						else if(parts[0].equals("playlists"))
						{
							
							((DrawerActivity)context).setCurrentFragment(DrawerActivity.DrawerFragmentType.PLAYLIST_FRAGMENT);
							
							((DrawerActivity)context).setSelectedItem(R.id.layout_playlists);
						}
						
					}
				}
	        });

	        // PagerAdapter requires the page to be added to the container here; destroyItem later
	        // removes the same view.
	        container.addView(view);
	        
	        return view;
	    }
	    
	    // Converts "#RGB" to "#RRGGBB" and "R G B" (decimal) to a hex color string
	    private String getColorCode(String color)
	    {
	    	// Examples: "#1a3" has length 4, so each digit is doubled, giving "#11aa33".
	    	// "#ff0080", or a '#' value of any other length, is returned unchanged and left for
	    	// Color.parseColor to judge.
	    	String cuttedColor="#";
	    	
	    	if(color.startsWith("#"))
	    	{
	    		 if(color.length()!= 4)
	    			 	cuttedColor=color;

	    		 else
	    		 {
	    			 
					cuttedColor +=  color.substring(1,2)+ color.substring(1,2) ;
	    			 
	    			 cuttedColor+= color.substring(2,3)+ color.substring(2,3);
	    			 
	    			 cuttedColor+= color.substring(3)+ color.substring(3);
	    		 }
	    		 
	    			
	    	}
	    	else
	    	{
	    		// Decimal form: "255 0 128" splits into parts that are each formatted as at least
	    		// two lowercase hex digits, giving "#ff0080". Only the first three parts are read.
	    		String[]colors=color.split(" ");
	    		cuttedColor= "#"+String.format("%02x", Integer.parseInt(colors[0]))+String.format("%02x", Integer.parseInt(colors[1]))+String.format("%02x", Integer.parseInt(colors[2]));
	    		
	    	}
	    	
	    	return cuttedColor;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // Removes the page view that instantiateItem added and returned as its key.
	        container.removeView((View) object);
	    }
	}
