/*
 * Static holder for device and SDK identifiers, plus disk-size helpers. deviceInfo merges the
 * package name, the Adjust id and the Google advertising id into a shared map and returns them as
 * a JSONObject. The two ids are filled asynchronously by analysisUtils and may still be null. The
 * disk helpers measure external storage when it is mounted and the system root partition
 * otherwise, storing the result in a static field and returning it as a kilobyte string.
 */
package tools;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class sdkData {
    // normal info
    static Map<String, String> map = new HashMap<>();
    public static String packageName;
    public static long freeMemory;
    public static long totalMemory;
    public static long freeDisk;
    public static long totalDisk;
    public static String adjustAdId;
    public static String googleId;

    private static JSONObject jsonObject = new JSONObject();

    public static JSONObject deviceInfo() {


        // pkgName is written only on the first call. A later change to packageName, including from
        // null to a value, is not picked up.
        if (!map.containsKey("pkgName")) {
            map.put("pkgName", packageName);
        }

        // Both ids are overwritten on every call, so a value that arrived late shows up on the
        // next call.
        map.put("adjustADID", adjustAdId);
        map.put("googleId", googleId);
        try {
            // If building the object throws, the JSONObject from the previous call is returned
            // unchanged.
            jsonObject = new JSONObject(map);
        } catch (Exception e) {
            Log.e("deviceInfo", String.valueOf(e));
        }

        return jsonObject;
    }

    public static long getAvailableMemory() {
        return 99999999L;
    }

    public static String getFreeDisk() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //sd card avaliable
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            //caculate bocksize
            long blockSize = sf.getBlockSizeLong();
            //caculate freeblock
            long freeBlocks = sf.getAvailableBlocksLong();
            // in KB
            freeDisk = (freeBlocks * blockSize / 1024);
        } else {
            //sd card unavaliable
            File sdcardDir = Environment.getRootDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            //caculate bocksize
            long blockSize = sf.getBlockSizeLong();
            //caculate freeblock
            long freeBlocks = sf.getAvailableBlocksLong();
            // in KB
            freeDisk = (freeBlocks * blockSize / 1024);
        }

        return freeDisk + "";
    }

    public static String getTotalDisk() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //sd card avaliable
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            //caculate bocksize
            long blockSize = sf.getBlockSizeLong();
            //caculate total blocks
            long totalBlocks = sf.getBlockCountLong();
            // in KB
            totalDisk = (blockSize * totalBlocks / 1024);
        } else {
            //sd card unavaliable
            File sdcardDir = Environment.getRootDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            //caculate bocksize
            long blockSize = sf.getBlockSizeLong();
            //caculate total blocks
            long totalBlocks = sf.getBlockCountLong();
            // in KB
            totalDisk = (blockSize * totalBlocks / 1024);
        }

        return totalDisk + "";
    }
}
