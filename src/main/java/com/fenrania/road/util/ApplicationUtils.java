/*
 * Finds a process's name from the Linux proc file system by reading the first argument of its
 * command line; returns null when the file can't be read or is empty.
 */
package com.fenrania.road.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 应用进程工具
 */
public class ApplicationUtils {

    /**
     * 读取 /proc/pid/cmdline 得到进程名
     *
     * @param pid 进程号
     * @return 进程名，读取失败时为 null
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline has no line breaks, so readLine returns the whole NUL-separated argument
            // list at once.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (processName != null) {
                // cmdline 以 '\0' 分隔参数，第一个是进程名
                int end = processName.indexOf('\0');
                if (end >= 0) {
                    processName = processName.substring(0, end);
                }
                // Trimming drops stray whitespace around the name.
                processName = processName.trim();
            }
            // An empty cmdline makes readLine return null, which is passed through as null.
            return processName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, once the finally block has closed the reader.
        return null;
    }
}
