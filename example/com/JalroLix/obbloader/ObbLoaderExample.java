/*
 * Plays the game's side against Robolectric: it builds an Activity, prints the loader's two OBB
 * folder paths, then asks for a mount of each path in the comma-separated obb property and prints
 * the state before and after.
 */
package com.JalroLix.obbloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity game's part: creates the plug-in on the game's Activity and calls it by name.
 * Run: mvn -q test -Dtest=ObbLoaderExample -Dobb=PATH,PATH
 */
@RunWith(RobolectricTestRunner.class)
public class ObbLoaderExample
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		ShadowEnvironment.addExternalDir("sdcard");
		Activity unityPlayerActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ObbLoader loader = new ObbLoader(unityPlayerActivity);

		System.out.println("UnityGetObbPath: " + loader.UnityGetObbPath());
		System.out.println("UnityGetAbsoluteObbPath: " + loader.UnityGetAbsoluteObbPath());
		// With no obb property the empty default splits into one empty entry, which is skipped, so
		// only the folder paths print.
		for (String obb : System.getProperty("obb", "").split(",")) {
			if (obb.isEmpty()) {
				continue;
			}
			System.out.println(obb + ": isUnityPathMount " + loader.isUnityPathMount(obb)
				+ ", UnityGetMountedPath " + loader.UnityGetMountedPath(obb));
			System.out.println(obb + ": UnityMountObb " + loader.UnityMountObb(obb));
			// The mount result comes as a callback posted to the main looper, so running queued
			// work first lets the next line show the new state.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(obb + ": isUnityPathMount " + loader.isUnityPathMount(obb)
				+ ", UnityGetMountedPath " + loader.UnityGetMountedPath(obb));
		}
	}
}
