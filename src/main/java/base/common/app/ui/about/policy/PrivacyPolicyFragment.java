/*
 * Builds its view in code instead of from a layout: a scrolling page holding one padded text view
 * with the policy string.
 */
package base.common.app.ui.about.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsario.streamer.addon.knox.R;

/**
 * The app manager's privacy policy, a page of the settings.
 */
public final class PrivacyPolicyFragment extends Fragment {
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final TextView text = new TextView(inflater.getContext());
    // 16 dp in pixels: at density 2.0 this is 32 px, and at 1.5 it is 24; the cast drops any
    // fraction.
    final int padding = (int) (16 * getResources().getDisplayMetrics().density);
    text.setPadding(padding, padding, padding, padding);
    text.setText(R.string.privacy_policy);
    // A ScrollView takes a single child, so the text view is the only one added.
    final ScrollView page = new ScrollView(inflater.getContext());
    page.addView(text);
    return page;
  }
}
