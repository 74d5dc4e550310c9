/*
 * Wraps the platform StorageManager's OBB functions so callers get plain strings and booleans,
 * with the stored activity as the only shared state, used for getObbDir and getSystemService.
 * Mounting only starts the mount. Its outcome is logged later by the listener, so a mounted path
 * or a true mount check can be expected only after MOUNTED is reported.
 */
package com.JalroLix.obbloader;

import android.app.Activity;
import android.content.Context;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;

public class ObbLoader
{
	/**
	 * Must be non-null before any method runs, since every method dereferences it.
	 */
	public Activity parentActivity;
	
	public ObbLoader(Activity a)
	{
		parentActivity = a;
	}
	
	public String UnityGetObbPath()
	{
		// Returns the path as the File holds it, while UnityGetAbsoluteObbPath resolves the same
		// directory to absolute form.
		String obbPath = parentActivity.getObbDir().getPath();
		Log.v("UnityObb",obbPath);
		return obbPath;
	}
	
	public String UnityGetAbsoluteObbPath()
	{
		String absoluteObbPath = parentActivity.getObbDir().getAbsolutePath();
		Log.v("UnityObb", "Abs ObbPath is " + absoluteObbPath);
		return absoluteObbPath;	
	}
	
	// Return the mounted path for given path
	public String UnityGetMountedPath(String obbPath)
	{
		StorageManager storageManager =
		    (StorageManager) parentActivity.getSystemService(Context.STORAGE_SERVICE);
		// Yields null while the file is not mounted, including between a successful UnityMountObb
		// call and the MOUNTED callback, so callers must check for null.
		return storageManager.getMountedObbPath(obbPath);
	}
	
	public boolean UnityMountObb(String obbPath)
	{
		// Mount the obb
		StorageManager storageManager =
			    (StorageManager) parentActivity.getSystemService(Context.STORAGE_SERVICE);
		// The null key mounts the container without a decryption key. True only means the request
		// was accepted; a later failure such as ERROR_COULD_NOT_MOUNT reaches the listener, not
		// this return value.
		return storageManager.mountObb(obbPath, null, 
				new OnObbStateChangeListener() 
		{
			@Override
	             public void onObbStateChange(String path, int state) {
	                 super.onObbStateChange(path, state);
                 
	                 // Each state is only written to the verbose log under tag Unity. Nothing is
	                 // passed back to the caller, and unlisted states are ignored.
	                 switch (state) {
	                     case OnObbStateChangeListener.MOUNTED:
		                     Log.v("Unity", 
		                         "The OBB container is now mounted and ready for use");
	                         break;
	                     case OnObbStateChangeListener.UNMOUNTED:
		                     Log.v("Unity", 
		                         "The OBB container is now unmounted and not usable.");
	                         break;
	                     case OnObbStateChangeListener.ERROR_INTERNAL:
		                     Log.v("Unity", 
		                         "There was an internal system error encountered while trying to mount the OBB");
	                         break;
	                     case OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT:
		                     Log.v("Unity", 
		                         "The OBB could not be mounted by the system");
	                         break;
	                     case OnObbStateChangeListener.ERROR_COULD_NOT_UNMOUNT:
		                     Log.v("Unity", 
		                         "The OBB could not be unmounted");
	                         break;
	                     case OnObbStateChangeListener.ERROR_NOT_MOUNTED:
		                     Log.v("Unity", 
		                         "A call was made to unmount the OBB when it was not mounted");
	                         break;
	                     case OnObbStateChangeListener.ERROR_ALREADY_MOUNTED:
		                     Log.v("Unity", 
		                         "The OBB has already been mounted");
	                         break;
	                     case OnObbStateChangeListener.ERROR_PERMISSION_DENIED:
		                     Log.v("Unity", 
		                         "The current application does not have permission to use this OBB");
	                         break;
	                 }                                                                              
             }	
		});
	}
	
	// Check given obb file is mounted or not
	public boolean isUnityPathMount(String obb)
	{
		StorageManager storageManager = (StorageManager) parentActivity.getSystemService(Context.STORAGE_SERVICE);
		// Reports the current state only, so it can still be false just after UnityMountObb
		// returns true.
		return storageManager.isObbMounted(obb);
	}
}
