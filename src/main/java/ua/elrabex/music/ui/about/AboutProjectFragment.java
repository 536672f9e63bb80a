/*
 * Builds a single centred TextView in code. It shows the app name and, on the next line, the
 * version name read from the package manager.
 */
package ua.elrabex.music.ui.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.elrabex.music.R;

/**
 * The About tab: the application's name and version.
 */
public class AboutProjectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        String about = getString(R.string.app_name);
        // If the package lookup fails, the text is only the app name, with no version line.
        try {
            about += "\n" + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package always has a package info
        }
        text.setText(about);
        return text;
    }
}
