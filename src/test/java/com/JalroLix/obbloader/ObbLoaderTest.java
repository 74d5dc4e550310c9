/*
 * Tests ObbLoader under Robolectric with the OBB mount shadow. Each test gets a fresh external
 * storage dir, Activity and loader, and files from a temporary folder serve as OBBs. The mount
 * helper requests a mount, drains the main looper so the posted listener runs, and returns what
 * was logged under the Unity tag. The tests compare that text and the loader's mounted-state
 * queries with expected values.
 */
package com.JalroLix.obbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ObbLoaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File sdcard;
	private Activity activity;
	private ObbLoader loader;

	@Before
	public void setUp()
	{
		sdcard = ShadowEnvironment.addExternalDir("sdcard");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		loader = new ObbLoader(activity);
	}

	/** Mounts the path through the plug-in and returns what its listener logged. */
	private List<String> mount(String path)
	{
		// Clearing first keeps messages from an earlier mount in the same test out of the list.
		ShadowLog.clear();
		assertTrue(loader.UnityMountObb(path));
		// The listener runs only as queued main-thread work, so without this idle the list would
		// be empty.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			logged.add(item.msg);
		}
		return logged;
	}

	@Test
	public void obbPathsAreTheAppsObbFolderOnExternalStorage()
	{
		String expected = new File(sdcard, "Android/obb/" + activity.getPackageName()).getAbsolutePath();
		assertEquals(expected, loader.UnityGetObbPath());
		assertEquals(expected, loader.UnityGetAbsoluteObbPath());
	}

	@Test
	public void mountedObbIsReportedWithItsMountedPath() throws Exception
	{
		String obb = folder.newFile("main.1.com.example.obb").getPath();
		assertFalse(loader.isUnityPathMount(obb));
		assertNull(loader.UnityGetMountedPath(obb));

		List<String> logged = mount(obb);

		assertEquals(List.of("The OBB container is now mounted and ready for use"), logged);
		assertTrue(loader.isUnityPathMount(obb));
		// The mounted path is the file name under /mnt/obb, as the mount table records it.
		assertEquals("/mnt/obb/main.1.com.example.obb", loader.UnityGetMountedPath(obb));
	}

	@Test
	public void listenerLogsMissingFileAndSecondMount() throws Exception
	{
		String missing = new File(folder.getRoot(), "missing.obb").getPath();
		// A path with no file behind it still queues, since the assertTrue in mount passes, but it
		// reports could-not-mount and leaves nothing recorded.
		assertEquals(List.of("The OBB could not be mounted by the system"), mount(missing));
		assertFalse(loader.isUnityPathMount(missing));
		assertNull(loader.UnityGetMountedPath(missing));

		String obb = folder.newFile("main.2.com.example.obb").getPath();
		mount(obb);
		// The second request finds the path already in the static mount table, which the shadow's
		// resetter clears between tests.
		assertEquals(List.of("The OBB has already been mounted"), mount(obb));
		assertTrue(loader.isUnityPathMount(obb));
	}
}
