/*
 * Gathers everything the background work needs on the calling thread, the favourites, the DAO, the
 * events LiveData and the finished message, so the worker never touches the fragment. The insert
 * and the message then run on the shared AsyncTask pool, as the DAO must stay off the main thread.
 * The selection is cleared at once, before the insert has run.
 */
package shared.app.manager.ui.application.list;

import android.os.AsyncTask;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.dalrimex.appmanager.database.AppManagerDatabase;
import com.dalrimex.appmanager.database.Favorite;
import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.app.manager.list.items.ApplicationItem;
import shared.base.app.dao.FavoriteDao;

import java.util.ArrayList;

/**
 * Adds the selected applications to the favourites (in the default group) and ends the selection.
 */
public final class AddFavoritesClickListener implements View.OnClickListener {
    public final ApplicationListFragment fragment;

    public AddFavoritesClickListener(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // Read before clearSelection below, which empties the selection these packages come from.
        final ArrayList<ApplicationItem> applications = fragment.getSelectedApplications();
        final Favorite[] favorites = new Favorite[applications.size()];
        for (int i = 0; i < favorites.length; i++) {
            // Group id 0 for each one.
            favorites[i] = new Favorite(applications.get(i).entry.info.packageName, 0);
        }
        final FavoriteDao dao = AppManagerDatabase.getInstance(fragment.requireContext()).favoriteDao();
        final MutableLiveData<String> events = Utils.getMainViewModel(fragment.requireActivity()).events;
        // Example: three selected gives the plural form for 3 with 3 in the text; built here from
        // the count, on the calling thread.
        final String message = fragment.getResources().getQuantityString(R.plurals.added_to_favorites, favorites.length, favorites.length);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            dao.insert(favorites);
            // postValue, not setValue, since this runs off the main thread.
            events.postValue(message);
        });
        // Runs right away, so the list leaves selection without waiting for the insert or
        // depending on its success.
        fragment.clearSelection();
    }
}
