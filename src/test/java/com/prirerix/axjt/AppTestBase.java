package com.prirerix.axjt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirerix.axjt.global.AppSaveData;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.IouServer;

/**
 * Base of the app's job tests: the replacement server starts before any app class reads
 * AppConst.sBaseUrl, and replies (which arrive from background threads) are waited for on the main
 * looper with a bound.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		// Runs once when the class loads, before any test touches app classes that read the base
		// URL.
		IouServer.start();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// 200 rounds of 50 ms bound the wait at 10 s. Idling comes before the check so
		// already-posted replies count.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// Fails the test with the message "timed out".
		assertTrue("timed out", false);
	}

	/** Lets pending replies arrive and the main looper run them (for checks that nothing happened). */
	protected static void settle() throws Exception {
		// 10 rounds of 50 ms, 0.5 s. The sleep comes first so background replies have time to post
		// before each idle.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Makes the user on the server (real name set, logged in) and saves it as the app's user. */
	protected static int loginAs(String sPhone, String sName, String sIdno) {
		String[] as = IouServer.seedUser(sPhone, sName, sIdno);
		// as[0] is the user id in decimal and as[1] the token, stored the way the app keeps a
		// logged-in user.
		AppSaveData.setUserId(Integer.parseInt(as[0]));
		AppSaveData.setToken(as[1]);
		AppSaveData.setPhone(sPhone);
		AppSaveData.setUserName(sName);
		AppSaveData.setIdNo(sIdno);
		return Integer.parseInt(as[0]);
	}
}
