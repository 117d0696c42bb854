/*
 * Static helpers for files and directories given as path strings: splitting off the parent,
 * creating and deleting files and directory trees, reading and writing whole files, and listing a
 * directory newest first. No state is shared. createDirectory builds on getParentPath and
 * deleteRecursively, and listFilesSortedByTime builds on listFiles.
 */
package com.zenlanor.sdk.util;

import android.os.Environment;
import android.text.TextUtils;

import com.zenlanor.framework.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {

    public static String getParentPath(String path) {
        if (!StringUtil.isEmpty(path)) {
            // Cuts at the last separator. "/a/b/c.txt" gives "/a/b", and "/x" gives "" because the
            // index is 0. A name with no separator also gives "", and a path that
            // StringUtil.isEmpty accepts comes back unchanged.
            int index = path.lastIndexOf(File.separator);
            path = index == -1 ? "" : path.substring(0, index);
        }
        return path;
    }

    public static void writeBytes(String path, byte[] data) {
        try {
            File file = new File(path);
            // Only an existing file is written; a missing path returns without creating anything.
            if (!file.exists())
                return;
            // Append is false, so data replaces the old contents.
            FileOutputStream out = new FileOutputStream(file, false);
            out.write(data);
            out.flush();
            out.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean createFile(String filePath, int flag) {
        boolean bret = false;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    // 如果文件存在，删除它，然后再建立一个新的
                    if (flag == 1) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                }
                // True is returned whatever createNewFile and mkdirs report; only an empty path or
                // a thrown exception gives false.
                bret = true;
            }
        } catch (Exception e) {
        }
        return bret;
    }

    /**
     * Works on the parent of path, not path itself. With recreate true, an existing parent is
     * wiped with all its contents and recreated empty.
     */
    public static boolean createDirectory(String path, boolean recreate) {
        boolean result = false;
        // For "/a/b/c" the directory handled is "/a/b". A bare name has an empty parent, so the
        // result stays false.
        String dirpath = getParentPath(path);
        if (!StringUtil.isEmpty(dirpath)) {
            File dir = new File(dirpath);
            if (dir.exists()) {
                if (recreate) {
                    deleteRecursively(dirpath);
                    result = dir.mkdirs();
                } else {
                    result = true;
                }
            } else {
                result = dir.mkdirs();
            }
        }
        return result;
    }

    public static boolean isFile(String path) {
        boolean result = false;
        if (!StringUtil.isBlank(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A blank or missing path counts as success. Child deletion results are ignored; a directory
     * whose listing can't be read gives false, else the final delete of the top entry decides.
     */
    public static boolean deleteRecursively(String path) {
        boolean result = true;
        if (!StringUtil.isBlank(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    result = file.delete();
                } else if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children == null) {
                        return false;
                    }
                    for (File child : children) {
                        if (child.isFile()) {
                            child.delete();
                        } else if (child.isDirectory()) {
                            // Subdirectories are emptied depth first so that the delete below can
                            // remove this directory; that delete fails if any child could not be
                            // removed.
                            deleteRecursively(child.getAbsolutePath());
                        }
                    }
                    result = file.delete();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean exists(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path))
            try {
                // Exceptions from the File call are printed and reported as false.
                exists = new File(path).exists();
                return exists;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return exists;
    }

    public static byte[] readBytes(String path) {
        byte[] bytes = null;
        try {
            File file = new File(path);
            if (!file.exists())
                return null;
            // The buffer is sized from the file length and filled by a single read call.
            bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(bytes);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    public static File[] listFiles(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            // Null when the path is not an existing directory; File.listFiles itself may also
            // return null.
            return file.listFiles();
        }
        return null;
    }

    public static List<File> listFilesSortedByTime(String path) {
        File[] fileArray = listFiles(path);
        List<File> fileList = null;
        // A null listing gives null, while an empty directory gives an empty list.
        if (fileArray != null) {
            fileList = new ArrayList<File>();
            for (File file : fileArray) {
                fileList.add(file);
            }
            if (fileList != null && fileList.size() > 0) {
                // newest first
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        return compareFiles(file1, file2);
                    }

                    private int compareFiles(File file1, File file2) {
                        // Sorts by lastModified in descending order. A file stamped 100 compared
                        // with one stamped 200 returns 1, so it sorts after the newer one.
                        if (file1.lastModified() < file2.lastModified()) {
                            return 1;
                        } else if (file1.lastModified() == file2.lastModified()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            }
        }
        return fileList;
    }
}
