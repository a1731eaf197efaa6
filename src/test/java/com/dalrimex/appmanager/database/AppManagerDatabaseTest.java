/*
 * Tests AppManagerDatabase through its DAOs and HistoryRepository, and the upgrade of a version-1
 * database file. DAO calls made directly go through inBackground, off the main thread, while
 * repository tasks run on the AsyncTask pool and are joined with get(). History is observed
 * through LiveData into seen, and latest() reads its last list. setUp clears the singleton and
 * tearDown closes it, so each test opens the file anew.
 */
package com.dalrimex.appmanager.database;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.core.concurrent.MainLooperWait;
import shared.core.app.database.HistoryRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppManagerDatabaseTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private final List<List<OperationHistory>> seen = new ArrayList<>();

  @Before
  public void setUp() {
    AppManagerDatabase.instance = null;
  }

  @After
  public void tearDown() {
    AppManagerDatabase.instance.close();
  }

  @Test
  public void theDaosAndTheHistoryRepositoryKeepRows() throws Exception {
    final HistoryRepository repository = new HistoryRepository(application);
    repository.history.observeForever(seen::add);

    // Entries dated 1000 and 2000; the history must list the newer one first.
    new HistoryRepository.InsertTask(repository.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
        entry(1000L, "com.example.older"), entry(2000L, "com.example.newer")).get();
    // get() returns once the insert is done, but the LiveData update arrives later, hence the
    // wait.
    MainLooperWait.until(() -> latest().size() == 2);
    assertEquals("com.example.newer", latest().get(0).packageName);
    assertEquals(Operation.Disable, latest().get(0).operation);
    assertEquals(2000L, latest().get(0).date.getTime());

    // Deleting by the newer row's id leaves only the older entry.
    new HistoryRepository.DeleteAsyncTask(repository.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latest().get(0).id).get();
    MainLooperWait.until(() -> latest().size() == 1);
    assertEquals("com.example.older", latest().get(0).packageName);
    new HistoryRepository.DeleteAllAsyncTask(repository.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
    MainLooperWait.until(() -> latest().isEmpty());

    final AppManagerDatabase database = AppManagerDatabase.getInstance(application);
    final List<Favorite> favorites = inBackground(() -> {
      // A new Favorite with the same values is enough for the delete, so only b must remain.
      database.favoriteDao().insert(new Favorite("com.example.a", 0L), new Favorite("com.example.b", 0L));
      database.favoriteDao().delete(new Favorite("com.example.a", 0L));
      return database.favoriteDao().getAll();
    });
    assertEquals(1, favorites.size());
    assertEquals("com.example.b", favorites.get(0).packageName);
    final List<Group> groups = inBackground(() -> {
      // insert returns the generated id, so the Group built with 0 gets a positive id; all holds
      // the row read before the delete and nothing after it, so its size is 1.
      final long id = database.groupDao().insert(new Group(0L, "Games"));
      final List<Group> all = database.groupDao().getAll();
      database.groupDao().delete(new Group(id, "Games"));
      all.addAll(database.groupDao().getAll());
      return all;
    });
    assertEquals(1, groups.size());
    assertTrue(groups.get(0).id > 0);
  }

  @Test
  public void aVersion1FileIsMigratedKeepingItsHistory() throws Exception {
    // Writes by hand a version-1 file: only the history table with its date index and one row with
    // id 7 and operation 3, which the test expects to read back as Operation.Uninstall.
    final File file = application.getDatabasePath("com.dalrimex.appmanager.db");
    file.getParentFile().mkdirs();
    final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    old.execSQL("CREATE TABLE `operation_history` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationName` TEXT NOT NULL, `componentType` INTEGER NOT NULL, `date` INTEGER NOT NULL, `label` TEXT NOT NULL, `name` TEXT, `operation` INTEGER NOT NULL, `packageName` TEXT NOT NULL)");
    old.execSQL("CREATE INDEX `index_operation_history_date` ON `operation_history` (`date`)");
    old.execSQL("INSERT INTO operation_history VALUES (7, 'Old', 1, 5, 'Old', NULL, 3, 'com.example.old')");
    old.setVersion(1);
    old.close();

    // Opening through getInstance must upgrade the file to version 3.
    final AppManagerDatabase database = AppManagerDatabase.getInstance(application);
    final List<Favorite> favorites = inBackground(() -> {
      // After the upgrade favorites has a groupId column that keeps the 2 given.
      database.favoriteDao().insert(new Favorite("com.example.a", 2L));
      return database.favoriteDao().getAll();
    });
    assertEquals(2L, favorites.get(0).groupId);
    assertEquals(3, database.getOpenHelper().getReadableDatabase().getVersion());
    new HistoryRepository(application).history.observeForever(seen::add);
    MainLooperWait.until(() -> !seen.isEmpty());
    // The old row must keep its id and its operation through the upgrade.
    assertEquals(asList(7L, Operation.Uninstall), asList(latest().get(0).id, latest().get(0).operation));
  }

  private List<OperationHistory> latest() {
    // An empty list before any emission lets the waits check size safely.
    return seen.isEmpty() ? new ArrayList<>() : seen.get(seen.size() - 1);
  }

  private static OperationHistory entry(final long date, final String packageName) {
    return new OperationHistory(0L, ComponentType.Application, null, new Date(date), packageName, "Label",
        Operation.Disable, "Name");
  }

  private static <T> T inBackground(final Callable<T> work) throws Exception {
    // A new single-thread executor per call; get() blocks and rethrows a failure of the work
    // wrapped in an ExecutionException.
    return Executors.newSingleThreadExecutor().submit(work).get();
  }
}
