/*
 * Shows the subscription terms as padded text inside a ScrollView built in code, with no layout
 * resource.
 */
package ua.elrabex.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.stanfy.app.BaseFragment;

import ua.elrabex.music.R;
import ua.elrabex.music.app.ElrabexMusic;

/** Subscription terms. */
public class TermsFragment extends BaseFragment<ElrabexMusic> {

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final ScrollView scroll = new ScrollView(getActivity());
    final TextView text = new TextView(getActivity());
    // Converts 16 dp to pixels; at density 2.0 this is 32 px on each side, and the int cast
    // truncates any fraction.
    final int padding = (int) (16 * getResources().getDisplayMetrics().density);
    text.setPadding(padding, padding, padding, padding);
    text.setText(R.string.subscription_terms);
    scroll.addView(text);
    return scroll;
  }

}
