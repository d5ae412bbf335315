/*
 * Tests the background exercise sync against a local API server. TestApp.withData starts the app,
 * which runs a first sync of the full list. Later syncs are queued with
 * ExerciseUpdateWorker.enqueue. Results are read back from the manager's exercise list, its
 * preferences and WorkManager's record of the work tagged with the worker's class name.
 */
package galnelia.fastcaloriecounter.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ConnectException;

import apiserver.ApiServer;
import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ExerciseUpdateWorkerTest {

    private ApiServer api;
    private CalorieManager manager;

    /**
     * Stops the server and clears the base URL property, so later tests start without either.
     */
    @After
    public void stopServer() {
        if (api != null) {
            api.stop();
        }
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
    }

    /**
     * Linear search over getExercises(false); returns null when no exercise has that id.
     */
    private Exercise find(String id) {
        for (Exercise e : manager.getExercises(false)) {
            if (e.getId().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Reads the first WorkInfo under the worker's class-name tag; any failure of the future fails
     * the test.
     */
    private WorkInfo syncWork() {
        try {
            return WorkManager.getInstance(manager.getContext()).getWorkInfosByTag(ExerciseUpdateWorker.class.getName()).get().get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean updatedOnce() {
        return manager.getPreferences().getBoolean(manager.getContext().getString(R.string.all_settings_exercises_updatedfirsttime), false);
    }

    @Test
    public void syncFetchesTheChangesSinceTheLastSyncAndKeepsFavourites() throws Exception {
        api = ApiServer.startForApp();
        // The first start fetches the whole list of the device language.
        manager = TestApp.withData();
        // The first-sync flag is the sign that the initial fetch has finished.
        TestApp.waitUntil(this::updatedOnce);
        assertEquals(4, manager.getExercises(false).size());

        Exercise running = find("running");
        running.setFavorite(true);
        manager.updateExercise(running);
        Exercise walking = find("walking");
        walking.setName("Walk (mine)");
        manager.updateExercise(walking);
        // The pause makes the server changes below come strictly after the last sync time, so they
        // count as newer than it.
        Thread.sleep(20);
        // Running changes its name and MET, rowing is new, and swimming is marked inactive.
        api.putExercise("en", "running", 10.5f, "Running, fast", true);
        api.putExercise("en", "rowing", 7f, "Rowing", true);
        api.putExercise("en", "swimming", 6f, "Swimming", false);

        ExerciseUpdateWorker.enqueue(manager.getContext());
        // Waits until both the new exercise and the retired one show their change, which means the
        // whole batch was applied.
        TestApp.waitUntil(() -> find("rowing") != null && !find("swimming").isActive());
        running = find("running");
        assertEquals("Running, fast", running.getName());
        assertEquals(10.5f, running.getMet(), 0.001f);
        // The server update keeps the local favourite flag.
        assertTrue(running.isFavorite());
        // Unchanged on the server since the last sync: not sent again.
        assertEquals("Walk (mine)", find("walking").getName());
        // A retired exercise no longer shows in the search.
        assertTrue(manager.searchExercises("swim", false).isEmpty());
    }

    @Test
    public void aFailedSyncChangesNothingAndLeavesTheFirstSyncToDo() throws Exception {
        // The test waits for the ConnectException that requests to this address produce.
        System.setProperty(ApiServer.BASE_URL_PROPERTY, "http://127.0.0.1:9/api/");
        manager = TestApp.withData();
        // The failure is visible only through the Crashlytics log tag, so that tag is what the
        // test waits on.
        TestApp.waitUntil(() -> ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(l -> l.throwable instanceof ConnectException));
        assertTrue(manager.getExercises(false).isEmpty());
        assertFalse(updatedOnce());
        assertEquals(0, manager.getPreferences().getLong(manager.getContext().getString(R.string.all_settings_exercises_lastupdatedmillis), 0));
        // The run is not reported as done: WorkManager holds it to try again.
        TestApp.waitUntil(() -> syncWork().getRunAttemptCount() > 0 && syncWork().getState() != WorkInfo.State.RUNNING);
        // The attempt count and the non-RUNNING check make sure the state is read after an attempt
        // has ended, not before the first one.
        assertEquals(WorkInfo.State.ENQUEUED, syncWork().getState());
    }
}
