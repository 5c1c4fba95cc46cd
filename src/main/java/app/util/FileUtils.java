package app.util;

import app.ads.sdk.core.AdSdkImpl;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * Reads an app-private file through the SDK's current activity. Line breaks are dropped
     * because readLine strips them. Returns null on any IO error, including a missing file.
     */
    public static String readFile(String filename) {
        Activity activity = AdSdkImpl.getSharedInstance().getActivity();
        try (FileInputStream fis = activity.openFileInput(filename)) {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();

        } catch (IOException e) {
            // Error occurred when opening the file for reading.
        }
        return null;
    }

    /**
     * Overwrites the app-private file. A null value leaves an empty file. Returns false only on an
     * IO error.
     */
    public static boolean writeFile(String value, String filename) {
        Activity activity = AdSdkImpl.getSharedInstance().getActivity();
        try (FileOutputStream outputStream = activity.openFileOutput(filename, Context.MODE_PRIVATE)) {
            if (value != null) {
                outputStream.write(value.getBytes());
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
