package com.dalrimex.appmanager.ui.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;

import com.galsario.streamer.addon.knox.R;

import shared.core.app.common.AppBaseFragment;
import shared.core.app.common.databinding.FragmentHelpBinding;
import shared.core.app.config.AppConstants;
import shared.core.base.BaseActivity;
import shared.core.base.databinding.ContainerLayoutBinding;
import shared.core.base.databinding.ToolbarLayoutBinding;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This fragment displays some basic help information, including the applications that are
 * excluded.
 */
public final class HelpFragment extends AppBaseFragment {

    // **********************************
    // Public Members
    // **********************************

    /**
     * The view binding boilerplate.
     */
    public FragmentHelpBinding binding;

    // **********************************
    // Public Methods
    // **********************************

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the view and bind its views.
        final View view = inflater.inflate(R.layout.fragment_help, container, false);
        // missingId names the view being looked up. The text view and toolbar IDs are set only
        // once their lookups fail.
        int missingId = R.id.coordinator_layout;
        final CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        if (coordinatorLayout != null) {
            missingId = R.id.footer_layout;
            final View footerView = view.findViewById(R.id.footer_layout);
            if (footerView != null) {
                final LinearLayout footerLayout = (LinearLayout) footerView;
                final ContainerLayoutBinding footerBinding = new ContainerLayoutBinding(footerLayout, footerLayout);
                final ConstraintLayout rootLayout = (ConstraintLayout) view;
                final TextView textView = view.findViewById(R.id.text_view_excluded_applications);
                if (textView != null) {
                    final View toolbarView = view.findViewById(R.id.toolbar_layout);
                    if (toolbarView != null) {
                        final ToolbarLayoutBinding toolbarBinding = ToolbarLayoutBinding.bind(toolbarView);
                        binding = new FragmentHelpBinding(rootLayout, coordinatorLayout, footerBinding, rootLayout, textView, toolbarBinding);
                        return rootLayout;
                    }
                    missingId = R.id.toolbar_layout;
                } else {
                    missingId = R.id.text_view_excluded_applications;
                }
            }
        }
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set up the action bar with the navigation controller.
        final BaseActivity activity = getBaseActivity();
        // This runs on every start, so the toolbar is connected again each time the fragment
        // becomes visible. onStop disconnects it.
        final NavController controller = getNavController();
        final AppBarConfiguration appBarConfig = getAppBarConfiguration();
        setupActionBarWithNavController(activity, controller, appBarConfig);
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the action bar with this toolbar.
        setToolbar(binding.toolbarLayout.toolbar);

        // Build an alphabetical list of all of the applications that are to be excluded from this
        // app.
        final ArrayList<String> applicationNames = new ArrayList<>(AppConstants.excludedApplications);
        // Natural String order is case-sensitive: "Zeta" sorts before "alpha".
        Collections.sort(applicationNames);

        // Build a list of the names divided by new lines.
        final StringBuilder builder = new StringBuilder();
        for (final String applicationName : applicationNames) {
            // Each name becomes "\t- name\n", so the text ends with a newline. An empty list
            // leaves the text empty.
            builder.append("\t- ").append(applicationName).append("\n");
        }

        // Construct the view.
        binding.textViewExcludedApplications.setText(builder);
    }

    @Override
    public String getLogTag() {
        return "HelpFragment";
    }
}
