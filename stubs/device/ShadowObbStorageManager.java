/*
 * Stand-in for the device's OBB mount service, for Robolectric runs: Robolectric's StorageManager
 * hands OBB calls to a service that does nothing. This shadow keeps one mount table for the whole
 * device and answers the three calls that ObbLoader makes. It does not unpack the OBB file: a
 * mounted path names where the device would show its contents.
 */
package device;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowStorageManager;

@Implements(StorageManager.class)
public class ShadowObbStorageManager extends ShadowStorageManager
{
	/** Raw path, as the caller gave it, to mounted path. */
	private static final Map<String, String> mountedObbs = new HashMap<>();

	@Implementation
	protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener)
	{
		// The listener is never checked for null here, so a null one fails only when the posted
		// call runs; Android's StorageManager rejects a null listener as soon as mountObb is
		// called.
		final int state;
		if (mountedObbs.containsKey(rawPath)) {
			state = OnObbStateChangeListener.ERROR_ALREADY_MOUNTED;
		} else if (!new File(rawPath).isFile()) {
			state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
		} else {
			mountedObbs.put(rawPath, "/mnt/obb/" + new File(rawPath).getName());
			state = OnObbStateChangeListener.MOUNTED;
		}
		// The device answers later, on the main thread, once the queued request has run.
		new Handler(Looper.getMainLooper()).post(() -> listener.onObbStateChange(rawPath, state));
		return true;
	}

	@Implementation
	protected boolean isObbMounted(String rawPath)
	{
		return mountedObbs.containsKey(rawPath);
	}

	@Implementation
	protected String getMountedObbPath(String rawPath)
	{
		return mountedObbs.get(rawPath);
	}

	@Resetter
	public static void resetMountedObbs()
	{
		mountedObbs.clear();
	}

	/** Has Robolectric call the @Resetter above between runs (listed in META-INF/services). */
	public static final class Provider implements ShadowProvider
	{
		@Override
		public void reset(ClassTracker classTracker)
		{
			resetMountedObbs();
		}

		@Override
		public String[] getProvidedPackageNames()
		{
			return new String[0];
		}

		@Override
		public Collection<Map.Entry<String, String>> getShadows()
		{
			return Collections.emptyList();
		}
	}
}
