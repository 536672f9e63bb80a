/*
 * Shows the products page and opens a fixed web address in a viewer when one of three text views
 * is tapped. The fragment itself is the click listener for all three views.
 */
package ua.elrabex.music.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.elrabex.music.R;

public class ProductsFragment extends Fragment implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_products, container, false);
        // Registering this fragment on each view routes every tap to onClick, which tells the
        // three views apart by id.
        rootView.findViewById(R.id.tv_appclub).setOnClickListener(this);
        rootView.findViewById(R.id.tv_videoclub).setOnClickListener(this);
        rootView.findViewById(R.id.tv_shopOfSmartContent).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each case starts an ACTION_VIEW intent for its own address; an id outside the three
        // cases does nothing.
        switch(v.getId()) {
        case R.id.tv_appclub : 
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example")));
            break;
        case R.id.tv_videoclub : 
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://video.example/pc")));
            break;
        case R.id.tv_shopOfSmartContent : 
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://content.example")));
            break;
        }
    }
}
