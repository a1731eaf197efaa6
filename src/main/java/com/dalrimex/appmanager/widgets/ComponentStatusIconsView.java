/*
 * Shows a small grid of status icons for one component entry and sizes the grid to how many icons
 * are visible. The constructor inflates the layout, resolves all eight icon views into a binding
 * and reads four preset widths from dimension resources. updateIcons hides everything, turns on
 * the icons that apply to the entry's component type and then calls updateLayoutWidth. That method
 * counts the visible icons and either picks one of the preset widths or hides the grid. Changing
 * an icon's visibility without calling updateLayoutWidth afterwards leaves the width out of date.
 */
package com.dalrimex.appmanager.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.google.android.flexbox.FlexboxLayout;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.common.databinding.ViewComponentStatusIconsBinding;
import lib.base.app.components.entries.ActivityEntry;
import lib.base.app.components.entries.ApplicationEntry;
import lib.base.app.components.entries.ComponentEntry;
import lib.base.app.components.entries.ReceiverEntry;

public class ComponentStatusIconsView extends FrameLayout
{
    /**
     * Its root and its flexboxLayout are the same inflated FlexboxLayout, so hiding the flexbox
     * hides all the content of this view.
     */
    public final ViewComponentStatusIconsBinding binding;

    /**
     * These preset widths are read once in the constructor, and updateLayoutWidth picks one of
     * them by the number of visible icons.
     */
    public final int oneColumnWidth;
    public final int twoColumnsWidth;
    public final int threeColumnsWidth;
    public final int fourColumnsWidth;

    public ComponentStatusIconsView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);

        // Inflated with attachToRoot false and then added explicitly, so the inflated
        // FlexboxLayout becomes the only child of this FrameLayout.
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.view_component_status_icons, this, false);
        addView(root);

        // The layout's root must be a FlexboxLayout; any other root type fails this cast.
        FlexboxLayout layout = (FlexboxLayout) root;
        // Look up every icon view, remembering which ID is missing if one is not found
        int missingId = R.id.image_view_activity_disabled;
        ImageView activityDisabled = (ImageView) root.findViewById(R.id.image_view_activity_disabled);
        if (activityDisabled != null)
        {
            missingId = R.id.image_view_application_disabled;
            ImageView applicationDisabled = (ImageView) root.findViewById(R.id.image_view_application_disabled);
            if (applicationDisabled != null)
            {
                missingId = R.id.image_view_autostart;
                ImageView autostart = (ImageView) root.findViewById(R.id.image_view_autostart);
                if (autostart != null)
                {
                    missingId = R.id.image_view_favorite;
                    ImageView favorite = (ImageView) root.findViewById(R.id.image_view_favorite);
                    if (favorite != null)
                    {
                        missingId = R.id.image_view_launcher_activity;
                        ImageView launcherActivity = (ImageView) root.findViewById(R.id.image_view_launcher_activity);
                        if (launcherActivity != null)
                        {
                            missingId = R.id.image_view_provider_disabled;
                            ImageView providerDisabled = (ImageView) root.findViewById(R.id.image_view_provider_disabled);
                            if (providerDisabled != null)
                            {
                                missingId = R.id.image_view_receiver_disabled;
                                ImageView receiverDisabled = (ImageView) root.findViewById(R.id.image_view_receiver_disabled);
                                if (receiverDisabled != null)
                                {
                                    missingId = R.id.image_view_service_disabled;
                                    ImageView serviceDisabled = (ImageView) root.findViewById(R.id.image_view_service_disabled);
                                    if (serviceDisabled != null)
                                    {
                                        // root is passed both as the binding root and as the
                                        // flexbox, because they are the same view.
                                        binding = new ViewComponentStatusIconsBinding((FlexboxLayout) root, layout,
                                                activityDisabled, applicationDisabled, autostart, favorite,
                                                launcherActivity, providerDisabled, receiverDisabled, serviceDisabled);

                                        final Resources resources = context.getResources();
                                        // getDimension returns pixels as a float, and the cast
                                        // truncates toward zero.
                                        oneColumnWidth = (int) resources.getDimension(R.dimen.component_entry_status_icons_one_column_width);
                                        twoColumnsWidth = (int) resources.getDimension(R.dimen.component_entry_status_icons_two_columns_width);
                                        threeColumnsWidth = (int) resources.getDimension(R.dimen.component_entry_status_icons_three_columns_width);
                                        fourColumnsWidth = (int) resources.getDimension(R.dimen.component_entry_status_icons_four_columns_width);

                                        // Sizes the grid for the icon visibilities the layout
                                        // starts with.
                                        updateLayoutWidth();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds the ID that failed, and
        // its resource name goes into the exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Dynamically updates the FlexboxLayout width based on the number of icons displayed.
     */
    public final void updateLayoutWidth()
    {
        // Get the number of visible icons
        int columns = 0;
        if (binding.imageViewActivityDisabled.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewApplicationDisabled.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewAutostart.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewFavorite.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewLauncherActivity.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewProviderDisabled.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewReceiverDisabled.getVisibility() == VISIBLE) columns++;
        if (binding.imageViewServiceDisabled.getVisibility() == VISIBLE) columns++;

        // Visible icons map to widths as follows: 0 hides the grid, 1 uses oneColumnWidth, 2 to 4
        // use twoColumnsWidth, 5 or 6 use threeColumnsWidth, and 7 or 8 use fourColumnsWidth.
        // Example: three visible icons fall in the 2-to-4 band and get twoColumnsWidth.
        int actualWidth = 0;
        if (columns > 0)
        {
            if (columns == 1)
            {
                actualWidth = oneColumnWidth;
            }
            else if (columns <= 4)
            {
                actualWidth = twoColumnsWidth;
            }
            else if (columns <= 6)
            {
                actualWidth = threeColumnsWidth;
            }
            else
            {
                actualWidth = fourColumnsWidth;
            }
        }
        // A width of 0 can also come from a dimension resource that resolves to zero; the grid is
        // then hidden even with icons showing.
        if (actualWidth > 0)
        {
            // The existing layout params object is changed in place rather than replaced.
            binding.flexboxLayout.getLayoutParams().width = actualWidth;
            binding.flexboxLayout.setVisibility(VISIBLE);
        }
        else
        {
            binding.flexboxLayout.setVisibility(GONE);
        }
    }

    /**
     * Hides all icons in this layout.
     */
    public void hideAllIcons()
    {
        // The flexbox is hidden here too; updateLayoutWidth makes it visible again once at least
        // one icon is shown.
        binding.flexboxLayout.setVisibility(GONE);
        binding.imageViewActivityDisabled.setVisibility(GONE);
        binding.imageViewApplicationDisabled.setVisibility(GONE);
        binding.imageViewAutostart.setVisibility(GONE);
        binding.imageViewFavorite.setVisibility(GONE);
        binding.imageViewLauncherActivity.setVisibility(GONE);
        binding.imageViewProviderDisabled.setVisibility(GONE);
        binding.imageViewReceiverDisabled.setVisibility(GONE);
        binding.imageViewServiceDisabled.setVisibility(GONE);
    }

    public void updateIcons(ComponentEntry<?> entry, boolean force)
    {
        // Starting from all hidden means each case below only has to turn icons on, and anything a
        // case does not touch stays hidden.
        hideAllIcons();

        final ComponentType type = entry.getComponentType();
        switch (type)
        {
            case Activity:
                ActivityEntry activityEntry = (ActivityEntry) entry;

                if (!activityEntry.isEnabled())
                {
                    binding.imageViewActivityDisabled.setVisibility(VISIBLE);
                }

                if (activityEntry.launcher)
                {
                    binding.imageViewLauncherActivity.setVisibility(VISIBLE);
                }
                break;
            case Application:
                ApplicationEntry applicationEntry = (ApplicationEntry) entry;

                // For applications, these three icons are each set explicitly either way rather
                // than left to the earlier hideAllIcons.
                binding.imageViewApplicationDisabled.setVisibility(applicationEntry.isEnabled() ? GONE : VISIBLE);
                binding.imageViewAutostart.setVisibility(applicationEntry.autostart ? VISIBLE : GONE);
                binding.imageViewFavorite.setVisibility(applicationEntry.favorite ? VISIBLE : GONE);

                // When force is true, only the disabled, autostart and favourite icons are shown,
                // and the summaries over the application's activities, providers, receivers and
                // services are skipped. ComponentView passes its single-selection flag here.
                if (!force)
                {
                    binding.imageViewActivityDisabled.setVisibility(applicationEntry.hasDisabledActivities() ? VISIBLE : GONE);

                    boolean providerDisabled = false;
                    // Each scan stops at the first disabled component, so a single disabled
                    // provider is enough to show the icon. Example: providers [enabled, disabled,
                    // enabled] set the flag at index 1 and end the loop.
                    for (int i = 0, size = applicationEntry.providers.size(); i < size; i++)
                    {
                        if (!applicationEntry.providers.get(i).isEnabled())
                        {
                            providerDisabled = true;
                            break;
                        }
                    }
                    binding.imageViewProviderDisabled.setVisibility(providerDisabled ? VISIBLE : GONE);

                    boolean receiverDisabled = false;
                    for (int i = 0, size = applicationEntry.receivers.size(); i < size; i++)
                    {
                        if (!applicationEntry.receivers.get(i).isEnabled())
                        {
                            receiverDisabled = true;
                            break;
                        }
                    }
                    binding.imageViewReceiverDisabled.setVisibility(receiverDisabled ? VISIBLE : GONE);

                    boolean serviceDisabled = false;
                    for (int i = 0, size = applicationEntry.services.size(); i < size; i++)
                    {
                        if (!applicationEntry.services.get(i).isEnabled())
                        {
                            serviceDisabled = true;
                            break;
                        }
                    }
                    binding.imageViewServiceDisabled.setVisibility(serviceDisabled ? VISIBLE : GONE);
                }
                break;
            case Provider:
                if (!entry.isEnabled())
                {
                    binding.imageViewProviderDisabled.setVisibility(VISIBLE);
                }
                break;
            case Receiver:
                ReceiverEntry receiverEntry = (ReceiverEntry) entry;

                // The guard only limits when these two icons are touched. Since everything is
                // already hidden, the result is the same as setting them unconditionally.
                if (receiverEntry.autostart || !receiverEntry.isEnabled())
                {
                    binding.imageViewAutostart.setVisibility(receiverEntry.autostart ? VISIBLE : GONE);

                    binding.imageViewReceiverDisabled.setVisibility(receiverEntry.isEnabled() ? GONE : VISIBLE);
                }
                break;
            case Service:
                if (!entry.isEnabled())
                {
                    binding.imageViewServiceDisabled.setVisibility(VISIBLE);
                }
                break;
        }

        // Recomputed after every update because the set of visible icons may have changed.
        updateLayoutWidth();
    }

    public void setComponentEntry(ComponentEntry<?> componentEntry)
    {
        // Always runs the full update with force false, so application summaries are included.
        updateIcons(componentEntry, false);
    }
}
