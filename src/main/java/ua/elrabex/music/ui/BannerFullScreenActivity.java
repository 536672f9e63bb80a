/*
 * Full-screen banner that prompts the user to log in or subscribe. It picks its layout from
 * whether a session is logged in and, if so, from the subscriber's status. Any button tap closes
 * the screen after its action: login opens the login screen, and subscribe sends a drawer
 * navigation broadcast. The analytics screen name is set in onCreate and an app view hit is sent
 * in onStart.
 */
package ua.elrabex.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.user.Subscriber;

public class BannerFullScreenActivity extends OrientationActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!((MusicClubApplication) getApplication()).getSessionManager()
				.isLogged()){
			setContentView(R.layout.activity_banner_login);
			findViewById(R.id.btn_login).setOnClickListener(this);
		}
		
		else
		{
			Subscriber subscriber = ((MusicClubApplication) getApplication()).getUserManager().getUser().getSubscriber();
			// A missing subscriber is treated the same as the INDEFINED status.
			if(subscriber==null || subscriber.getStatus()==Subscriber.Status.INDEFINED){
				setContentView(R.layout.activity_banner_authorized_not_signed);}
			else if(subscriber.getStatus()==Subscriber.Status.UNSUBSCRIBED){
				setContentView(R.layout.activity_banner_re_subscribe);}
					
			else if(subscriber.getStatus()==Subscriber.Status.BLOCKED){
				setContentView(R.layout.activity_banner_unlock);}
			
			
			// Each layout chosen in this branch must contain btn_subscribe, and every layout here
			// must contain btn_closeBanner, for these listener calls to find their views.
			findViewById(R.id.btn_subscribe).setOnClickListener(this);
			
			
		}
		
		findViewById(R.id.btn_closeBanner).setOnClickListener(this);
				
		// Setting the screen name here, before onStart sends the app view hit, makes that hit
		// carry this screen.
		MusicClubApplication.getGaTracker().set("&cd",
				getString(R.string.popup_authorization_screen));
		
		}
		

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_subscribe:
			
			Intent intent = new Intent();
			intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
			// Same action and navigation_type value that the compilation list sends from its
			// subscribe prompt.
			intent.putExtra("navigation_type", 3);
			sendBroadcast(intent);
			
			break;
		case R.id.btn_login:
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
			

			break;

		}

		// Runs after every click, so the close button needs no case of its own.
		finish();


	}
	
	@Override
	protected void onStart() {
		super.onStart();

		MusicClubApplication.getGaTracker().send(
				MapBuilder.createAppView().build());
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
