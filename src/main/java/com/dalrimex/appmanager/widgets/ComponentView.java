/*
 * Displays one component entry as a row: icon, label, description, a check image and a
 * ComponentStatusIconsView. The constructor inflates the layout, resolves the five child views
 * into a binding, hides the check image, sends icon taps to iconClickListener and calls reset.
 * bindEntry resets the row and then fills it from the entry. It sets the status icons, the text
 * and label colour by component type, and the loaded icon, with a fallback for applications.
 * setComponentEntry is bindEntry with single-selection mode off.
 */
package com.dalrimex.appmanager.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.common.databinding.ViewComponentBinding;
import lib.base.app.components.entries.ApplicationEntry;
import lib.base.app.components.entries.ComponentEntry;

public class ComponentView extends FrameLayout implements View.OnClickListener
{
    /**
     * A callback that will be invoked when the user presses on the Component icon.
     */
    public OnClickListener iconClickListener;

    public final ViewComponentBinding binding;

    public ComponentView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0, 0);

        // As in ComponentStatusIconsView, the layout is inflated without attaching and then added
        // as the only child.
        final View root = LayoutInflater.from(context).inflate(R.layout.view_component, this, false);
        addView(root);

        // Look up every child view, remembering which ID is missing if one is not found
        int missingId = R.id.component_entry_status_icons_view;
        ComponentStatusIconsView statusIconsView = (ComponentStatusIconsView) root.findViewById(R.id.component_entry_status_icons_view);
        if (statusIconsView != null)
        {
            missingId = R.id.image_view_checked;
            ImageView checkedView = (ImageView) root.findViewById(R.id.image_view_checked);
            if (checkedView != null)
            {
                missingId = R.id.image_view_icon;
                ImageView iconView = (ImageView) root.findViewById(R.id.image_view_icon);
                if (iconView != null)
                {
                    missingId = R.id.text_view_description;
                    TextView descriptionView = (TextView) root.findViewById(R.id.text_view_description);
                    if (descriptionView != null)
                    {
                        missingId = R.id.text_view_label;
                        TextView labelView = (TextView) root.findViewById(R.id.text_view_label);
                        if (labelView != null)
                        {
                            // The root is cast to LinearLayout, so the layout's top element must
                            // be one.
                            this.binding = new ViewComponentBinding((LinearLayout) root, statusIconsView, checkedView,
                                    iconView, descriptionView, labelView);
                            // The check image starts fully transparent; within this class only its
                            // rotation is reset later.
                            checkedView.setAlpha(0);
                            // The lambda reads iconClickListener at click time, so a listener set
                            // later through setOnIconClickListener still takes effect. With none
                            // set, the tap is ignored.
                            binding.imageViewIcon.setOnClickListener(view ->
                            {
                                if (iconClickListener != null)
                                {
                                    iconClickListener.onClick(view);
                                }
                            });
                            // Puts the new row into its blank state before any entry is bound.
                            reset();
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId names the view that was not found.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the row to its blank state: icons hidden, rotations cleared, placeholder icon and
     * empty text in the default colour. Nothing from an earlier entry stays on a reused view.
     */
    public void reset()
    {
        binding.componentEntryStatusIconsView.hideAllIcons();
        binding.imageViewChecked.setRotationY(0);
        binding.imageViewIcon.setImageResource(R.mipmap.ic_launcher_round);
        binding.imageViewIcon.setRotationY(0);
        binding.textViewDescription.setText("");
        binding.textViewLabel.setText("");
        binding.textViewLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text_color_default_dalrimex));
    }

    public void bindEntry(final ComponentEntry<?> componentEntry, final boolean isSingleSelectionMode)
    {
        // Clearing first means values from an entry bound earlier never carry over into this one,
        // since the switch below sets only some fields.
        reset();
        // The single-selection flag is passed as force, so in that mode application rows show only
        // their own disabled, autostart and favourite icons.
        binding.componentEntryStatusIconsView.updateIcons(componentEntry, isSingleSelectionMode);
        final ComponentType componentType = componentEntry.getComponentType();
        switch (componentType)
        {
            case Application:
                final ApplicationEntry appEntry = (ApplicationEntry) componentEntry;
                binding.textViewDescription.setText(appEntry.getDescription());
                binding.textViewLabel.setText(appEntry.label);

                // Error or severe takes precedence over warning, so an entry that is both a
                // warning and an error gets red. Other component types keep the default colour set
                // by reset.
                binding.textViewLabel.setTextColor(
                        appEntry.isError() || appEntry.isSevere()
                        ? ContextCompat.getColor(getContext(), R.color.text_red)
                        : appEntry.isWarning()
                                ? ContextCompat.getColor(getContext(), R.color.text_yellow)
                                : ContextCompat.getColor(getContext(), R.color.primary_text_color_default_dalrimex)
                );
                break;
            case Activity:
            case Service:
            case Receiver:
            case Provider:
                // Non-application rows show the component's name from its info as the description.
                binding.textViewDescription.setText(componentEntry.info.name);
                binding.textViewLabel.setText(componentEntry.label);
                break;
        }

        final Drawable icon = componentEntry.loadIcon(getContext().getPackageManager());
        if (icon != null)
        {
            binding.imageViewIcon.setImageDrawable(icon);
        }
        else if (ComponentType.Application.equals(componentType))
        {
            // When no icon loads, applications fall back to ic_launcher, while other types keep
            // the ic_launcher_round placeholder set by reset.
            binding.imageViewIcon.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public void setSelected(final boolean selected)
    {
        super.setSelected(selected);
    }

    public void setComponentEntry(final ComponentEntry<?> componentEntry)
    {
        bindEntry(componentEntry, false);
    }

    public void setOnIconClickListener(final OnClickListener callback)
    {
        this.iconClickListener = callback;
    }

    @Override
    public void onClick(View v)
    {
    }
}
