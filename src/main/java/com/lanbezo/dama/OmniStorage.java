/*
 * Chooses where files are written, trying in order a named subfolder of the public Downloads
 * directory, then the same subfolder under the app's external files directory, and finally the
 * app's internal files directory. checkFileOkForStorage decides each step by accepting an existing
 * directory or creating a missing one. getPublicFileOutputStream then opens a stream in whichever
 * place was chosen.
 */
package com.lanbezo.dama;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OmniStorage {

    private static final String TAG = "OmniStorage";
   
    public static File getPublicStorage(String desiredDirName,Context context) throws FileNotFoundException {
        
        File externalPath = null;
        File appFiles = null;
        
        //!Preference
        externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);        
        
        if (externalPath != null) {
            appFiles = new File(externalPath, desiredDirName);
            //!access
            if (checkFileOkForStorage(appFiles)) {
                return appFiles;
            }           
            
          //!Fallback
            externalPath = context.getExternalFilesDir(null);

            //!access
            if (externalPath != null) {
                appFiles = new File(externalPath, desiredDirName);
                if (checkFileOkForStorage(appFiles)) {
                    return appFiles;
                }

            }
        }
        //!internal
        try {
			// MODE_PRIVATE replaces any existing content, so this leaves an empty private file
			// named desiredDirName; the method still returns the files directory itself, not a
			// subfolder.
			FileOutputStream fos = context.openFileOutput(desiredDirName, Context.MODE_PRIVATE);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        appFiles = context.getFilesDir();

        return appFiles;
    }

    public static File getPublicStorageFile(String desiredDirName,String fileName,Context context) {
        File externalPath = null;
        File appFiles = null;


        //!Preference
        externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);     
        
        if (externalPath != null) {
            appFiles = new File(externalPath, desiredDirName);
            if (checkFileOkForStorage(appFiles)) {
                return new File(appFiles, fileName);
            }

            //!Fallback
            externalPath = context.getExternalFilesDir(null);

            //!access
            appFiles = new File(externalPath, desiredDirName);
            if (checkFileOkForStorage(appFiles)) {
                return new File(appFiles, fileName);
            }           

        }

        //!internal

        externalPath =  context.getFilesDir();
        try {
			// Creates, or truncates to empty, the private file so the returned path exists in
			// internal storage.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.close();
		} catch (IOException e) {
		}
        return new File(externalPath, fileName);
    }

    public static FileOutputStream getPublicFileOutputStream(File file, String filename,Context context) throws FileNotFoundException {
        // The files directory returned by getPublicStorage is recognised by equality and routed
        // through openFileOutput; every other directory gets a plain FileOutputStream on a file
        // inside it.
        if (file.equals(context.getFilesDir())){
            //!internal
            return context.openFileOutput(filename, Context.MODE_PRIVATE);
        } else {
            return new FileOutputStream(new File(file,filename));
        }
    }

    private static boolean checkFileOkForStorage(File file) {
        if (file == null) {
            return false;
        }
        // A path that exists as a regular file is rejected; a missing path counts as usable only
        // if mkdirs creates it along with any missing parents.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }
}
