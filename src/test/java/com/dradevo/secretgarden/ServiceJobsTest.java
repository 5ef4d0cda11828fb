/*
 * Checks two jobs of the background service: deleting a file under tmp when another app's activity
 * is on top, and starting again after it is destroyed or the device boots. Robolectric shadows
 * supply the running-task list, the scheduled alarm and the queue of started services. The private
 * findSecretGarden and deleteTmp methods are called by reflection.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dradevo.common.Util;
import com.dradevo.secretgarden.photo.SecretGarden_Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

public class ServiceJobsTest extends AppDriver {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void serviceWipesTmpWhileTheAppIsNotOnTopAndRestartsThroughTheReceiver() throws Exception {
		launch();
		// Built from the intent that launch() queued, which takes that entry off the
		// started-service queue, so the later assertStarted sees only the restart.
		ServiceController<SecretGarden_Service> service = Robolectric.buildService(SecretGarden_Service.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		File tmp = new File(new Util(app).openOrCreateDirectory("tmp"), "1");
		assertTrue(tmp.createNewFile());

		// With the app's own package on top, findSecretGarden returns true and the file is kept;
		// with the launcher on top, the file is deleted.
		checkTmp(service.get(), app.getPackageName());
		assertTrue(tmp.exists());
		checkTmp(service.get(), "com.android.launcher");
		assertFalse(tmp.exists());

		service.destroy();
		// destroy must leave an alarm scheduled, or getNextScheduledAlarm gives null; sending its
		// PendingIntent and idling the looper should start the service again.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		idle();
		assertStarted();
	}

	@Test
	public void receiverStartsTheServiceOnBoot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertStarted();
	}

	private void assertStarted() {
		// Each call takes the next entry off the shadow's started-service queue, so it checks the
		// most recent start not yet consumed.
		assertEquals(SecretGarden_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	// What the service's worker does every five minutes, with topPackage's activity on top.
	private void checkTmp(SecretGarden_Service service, String topPackage) throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(topPackage, "Top");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		if (!(Boolean) invoke(service, "findSecretGarden"))
			invoke(service, "deleteTmp");
	}

	/**
	 * Looks up a no-argument method declared on the runtime class itself, so inherited methods are
	 * not found; setAccessible lets private ones be called.
	 */
	private static Object invoke(Object target, String name) throws Exception {
		Method method = target.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}
}
