/*
 * Builds the navigation drawer by turning a string-array resource into titled items shown in a
 * RecyclerView, and passes taps on rows on as item clicks. The hosting activity must call setUp
 * with its DrawerLayout and Toolbar to attach the open/close toggle, and setDrawerListener to
 * receive selections. onCreate fills the static label array that onCreateView reads later, so the
 * code depends on the fragment lifecycle calling them in that order.
 */
package com.allarex.pksafety.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import core.packages.manager.adapter.NavigationAdapter;
import core.packages.manager.navigation.NavigationItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer  extends Fragment {

    /**
     * This is static, so it is shared by every instance and holds the labels loaded by the most
     * recent onCreate.
     */
    private static String[] navLabels;
    DrawerSelectionListener drawerListener;
    View containerView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;


    /**
     * Produces one item per label, in array order, and sets only the title on each; an empty array
     * gives an empty list.
     */
    private static List<NavigationItem> createNavItems() {
        List<NavigationItem> data = new ArrayList<>();

        for (String navLabel : navLabels) {
            NavigationItem item = new NavigationItem();
            item.setTitle(navLabel);
            data.add(item);
        }

        return data;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.drawerList);
        NavigationAdapter navigationAdapter =
                new NavigationAdapter(getActivity(), createNavItems());
        recyclerView.setAdapter(navigationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Clicks are found by intercepting touches on the whole list rather than by listeners on
        // each row view.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView, new NavItemClickListener(this)));


        return v;
    }


    public void setUp(int fragmentId, DrawerLayout layout, Toolbar toolbar) {

        // Looks up the fragment's own container in the activity's view hierarchy, so the
        // activity's layout must already be set.
        containerView = getActivity().findViewById(fragmentId);
        drawerLayout = layout;
        drawerToggle = new DrawerToggle(this,
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close, toolbar);
        drawerLayout.addDrawerListener(drawerToggle);
        // Posting defers the runnable to the UI thread's message queue, so it runs after the
        // current layout work is done.
        drawerLayout.post(new SyncStateRunnable(this));


    }

    public void setDrawerListener(DrawerSelectionListener drawerListener) {
        this.drawerListener = drawerListener;

    }

    public interface DrawerSelectionListener {
        void onDrawerItemSelected(View v, int position);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The labels have to be loaded here because onCreateView, which runs after onCreate,
        // builds the list from them.
        navLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
    }

    static class RecyclerTouchListener
            implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private FragmentDrawer.RecyclerClickListener clickListener;

        public RecyclerTouchListener(Context context,
                                     RecyclerView recyclerView,
                                     FragmentDrawer.RecyclerClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context,
                    new TapDetector(this, recyclerView, clickListener));
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every intercepted event goes to the gesture detector, and a click is reported only
            // when the detector says the event completed a gesture; a touch outside any row gives
            // a null child and is ignored.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }

            // Returning false leaves the event with the RecyclerView, so scrolling keeps working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }


    }

    public interface RecyclerClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

}
