/*
 * Robolectric tests of BehaviorUploadService. Behaviours recorded from app taps, or added through
 * the binder, go to an uploader in batches, and whatever is still queued when the service is
 * unbound is written to the Behavior table of Behavior.db. The first test drives the real app
 * against the shared stub server: it checks the batch size, a retried failure, and the upload of
 * saved rows after a fresh start. The other two tests replace the uploader through the binder to
 * check ordering under concurrent adds and saving during a stalled upload. Uploads and saving
 * happen on the service's thread, so the tests wait through TestServer.waitUntil.
 */
package com.callerex.behavior.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;
import com.callerex.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BehaviorUploadServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Starts the login screen, the app's first, with a service built here behind the app's binding. */
    private ActivityController<LoginActivity> startApp(ServiceController<BehaviorUploadService> service) {
        // Registering this service's binder first means the app's bindService receives this
        // instance.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, BehaviorUploadService.class), service.get().onBind(null));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The login screen must have started the service. Its intent is passed to the controller
        // so that later startCommand calls carry it.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(BehaviorUploadService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started);
        return login;
    }

    private long cachedRows() {
        // Opened read-only and closed after each count, because waitUntil calls this repeatedly
        // while the service writes.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(mApp.getDatabasePath("Behavior.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, "Behavior");
        }
    }

    @Test
    public void screenBehavioursAreUploadedInBatchesOfFiftyRetriedOnFailureAndTheRestAfterTheNextStart() throws Exception {
        StubServer server = TestServer.get();
        // The stub server is shared between tests, so its recorded batches and queued failures are
        // cleared first.
        server.reset();
        ServiceController<BehaviorUploadService> first = Robolectric.buildService(BehaviorUploadService.class).create();
        ActivityController<LoginActivity> login = startApp(first);
        // a language whose decimal separator is a comma
        Locale.setDefault(Locale.GERMANY);
        // 26 rounds of two taps give the 52 behaviours counted below: one batch of 50 plus 2 left
        // over.
        for (int i = 0; i < 26; i++) {
            login.get().findViewById(R.id.et_username_et).performClick();
            ShadowLooper.idleMainLooper();
            login.get().findViewById(R.id.et_password_et).performClick();
            ShadowLooper.idleMainLooper();
        }
        // the first try of the batch fails; the service's retry sends it
        server.failNext("index", 500);
        first.startCommand(0, 1);
        TestServer.waitUntil(() -> server.behaviorBatches() == 1);
        List<JsonObject> uploaded = server.behaviors();
        assertEquals(50, uploaded.size());
        assertEquals("1", uploaded.get(0).get("ec").getAsString());
        assertEquals("4", uploaded.get(49).get("ec").getAsString());
        assertEquals("0.0000000,0.0000000", uploaded.get(0).get("gps").getAsString());

        login.pause().stop().destroy();
        first.unbind();
        // The service writes the 2 leftover behaviours after it is unbound, and waiting on the row
        // count avoids racing that write.
        TestServer.waitUntil(() -> cachedRows() == 2);
        first.destroy();
        // No further batch went out while saving, so the count is still 1.
        assertEquals(1, server.behaviorBatches());

        ServiceController<BehaviorUploadService> second = Robolectric.buildService(BehaviorUploadService.class).create();
        // A fresh service on the same database uploads the 2 saved rows as the second batch,
        // making 50 + 2 = 52.
        startApp(second);
        ShadowLooper.idleMainLooper();
        second.startCommand(0, 1);
        TestServer.waitUntil(() -> server.behaviorBatches() == 2);
        assertEquals(52, server.behaviors().size());
        assertEquals("4", server.behaviors().get(51).get("ec").getAsString());
        second.unbind();
        second.destroy();
    }

    @Test
    public void behavioursAddedWhileBatchesAreTakenAreEachUploadedOnceInOrder() {
        // A threshold of 5000 against 40 × 5000 = 200000 adds gives the service many batches to
        // take while adds are still arriving.
        int batch = 5000;
        ServiceController<BehaviorUploadService> service = Robolectric.buildService(BehaviorUploadService.class,
                new BehaviorUploadService.Builder().setUploadThresholdOfBehaviorCount(batch).build(mApp)).create();
        BehaviorUploadService.BehaviorUploadServiceBinder binder =
                (BehaviorUploadService.BehaviorUploadServiceBinder) service.get().onBind(null);
        List<String> uploaded = Collections.synchronizedList(new ArrayList<>());
        // This uploader records the batch and reports success at once, so nothing is retried, and
        // any repeat would show up as an extra entry.
        binder.setBehaviorUploader((behaviors, listener) -> {
            uploaded.addAll(behaviors);
            listener.onUploadBehaviorsComplete(true);
        });
        service.startCommand(0, 1);
        // the app's thread adds while the service's thread takes batches off the queue
        for (int i = 0; i < 40 * batch; i++) {
            binder.addBehavior(String.valueOf(i));
            // Busy-waits about 2000 nanoseconds between adds.
            for (long until = System.nanoTime() + 2000; System.nanoTime() < until; ) {
                // spread the adds over the uploads
            }
        }
        // what is not uploaded by the end is saved, each behaviour once
        service.unbind();
        // Every behaviour must end up either uploaded or saved. The sum catches losses, and the
        // index check below catches gaps, reordering and repeats in what was uploaded.
        TestServer.waitUntil(() -> uploaded.size() + cachedRows() == 40 * batch);
        for (int i = 0; i < uploaded.size(); i++) {
            assertEquals(String.valueOf(i), uploaded.get(i));
        }
        service.destroy();
    }

    @Test
    public void stopDuringAnUploadStillSavesWhatIsQueued() throws Exception {
        // A threshold of 1 makes the first add start an upload at once.
        ServiceController<BehaviorUploadService> service = Robolectric.buildService(BehaviorUploadService.class,
                new BehaviorUploadService.Builder().setUploadThresholdOfBehaviorCount(1).build(mApp)).create();
        BehaviorUploadService.BehaviorUploadServiceBinder binder =
                (BehaviorUploadService.BehaviorUploadServiceBinder) service.get().onBind(null);
        CountDownLatch uploading = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        // This uploader never calls its listener and blocks until the test releases it, holding
        // the service in the middle of an upload.
        binder.setBehaviorUploader((behaviors, listener) -> {
            uploading.countDown();
            try {
                stopped.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        service.startCommand(0, 1);
        binder.addBehavior("1");
        assertTrue(uploading.await(10, TimeUnit.SECONDS));
        // Added while the upload is stuck, so it can only be queued.
        binder.addBehavior("2");
        service.unbind();
        // Released only after unbind, so the stop happens while the upload is still running.
        stopped.countDown();
        TestServer.waitUntil(() -> cachedRows() == 1);
        service.destroy();
    }
}
