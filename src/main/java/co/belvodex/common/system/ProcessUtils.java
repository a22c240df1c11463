/*
 * Decides whether the current process is the app's main process or its ":service" process. It
 * finds the name of the process with this pid and compares it with AppInfo.getProcessName(). The
 * name comes from ActivityManager's running-process list, and from /proc/<pid>/cmdline only when
 * that list is null.
 */
package co.belvodex.common.system;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Android 进程相关的常用方法工具类
 */
public class ProcessUtils {


    /**
     * 判断是否为应用的主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // A null name, from a null context or a failed lookup, counts as the main process.
        return isMainProcessName(processName);
    }

    /**
     * 判断是否为应用的Service所在进程
     */
    public static boolean isServiceProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // Unlike isMainProcess, a null name gives false here.
        return isServiceProcessName(processName);
    }

    /**
     * 获取应用当前进程名
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        return getProcessNameByPid(context, pid);
    }

    /**
     * 根据进程id获取进程名
     */
    private static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The file fallback runs only when this list is null; a non-null list that lacks this pid
        // gives null without reading the file.
        List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
        if (runningAppList != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppList) {
                if (runningAppProcessInfo.pid == pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        } else {
            // 若API没有返回
            FileReader fr = null;
            BufferedReader in = null;
            String processName = null;

            try {
                fr = new FileReader("/proc/" + pid + "/cmdline");
                in = new BufferedReader(fr);
                String line = in.readLine();
                // trim also strips trailing NUL characters, since they are below a space. For
                // example, "pkg:service\0" becomes "pkg:service".
                processName = line.trim();
                return processName;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Each reader is closed in its own try, so a failure closing one still lets the
                // other close; close errors are ignored.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex) {
                }
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    /**
     * 判断是否为应用主进程
     */
    private static boolean isMainProcessName(String processName) {
        return processName == null
                || TextUtils.equals(AppInfo.getProcessName(), processName);
    }

    /**
     * 判断是否为应用Service所在进程
     */
    private static boolean isServiceProcessName(String processName) {
        // If AppInfo.getProcessName() returns "pkg", only "pkg:service" matches.
        return processName != null
                && TextUtils.equals(AppInfo.getProcessName() + ":service", processName);
    }

}
