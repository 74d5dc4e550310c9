package com.JalroLix.obbloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObbLoaderTest
{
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

	@Test
	public void obbPathsAreTheAppsObbFolderOnExternalStorage()
	{
		String expected = new File(sdcard, "Android/obb/" + activity.getPackageName()).getAbsolutePath();
		assertEquals(expected, loader.UnityGetObbPath());
		assertEquals(expected, loader.UnityGetAbsoluteObbPath());
	}
}
