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

/**
 * Static helpers over java.io.File. Most return false, null or "" on bad input or I/O errors
 * rather than throwing.
 */
public class FileUtil {

    /**
     * Everything before the last separator: "/a/b.txt" gives "/a", "/x" gives "" and a name with
     * no separator gives "". A null or empty input is returned as is.
     */
    public static String getParentPath(String paramString) {
        if (!StringUtil.isEmpty(paramString)) {
            int index = paramString.lastIndexOf(File.separator);
            paramString = index == -1 ? "" : paramString.substring(0, index);
        }
        return paramString;
    }

    /**
     * Only overwrites a file that already exists; a missing file is a silent no-op. Existing
     * content is truncated, not appended to.
     */
    public static void writeBytes(String paramString, byte[] paramArrayOfByte) {
        try {
            File localFile = new File(paramString);
            if (!localFile.exists())
                return;
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile, false);
            localFileOutputStream.write(paramArrayOfByte);
            localFileOutputStream.flush();
            localFileOutputStream.close();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only media reports false.
     */
    public static boolean isSdCardMounted() {
        String str = Environment.getExternalStorageState();
        return str.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Flag 1 replaces an existing file with an empty one; any other flag leaves it untouched.
     * Missing parent directories are created first.
     */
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
                    // A bare name has no parent, so this throws into the catch and the method
                    // returns false.
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                }
                // Reached whenever nothing threw, even if createNewFile returned false.
                bret = true;
            }
        } catch (Exception e) {
        }
        return bret;
    }

    /**
     * Works on the parent of path, not path itself. With iscreate true, an existing parent is
     * wiped with all its contents and recreated empty.
     */
    public static boolean createDirectory(String path, boolean iscreate) {
        boolean result = false;
        String dirpath = getParentPath(path);
        if (!StringUtil.isEmpty(dirpath)) {
            File dir = new File(dirpath);
            if (dir.exists()) {
                if (iscreate) {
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
                    for (File files : children) {
                        if (files.isFile()) {
                            files.delete();
                        } else if (files.isDirectory()) {
                            deleteRecursively(files.getAbsolutePath());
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

    /**
     * Empty or null paths report false.
     */
    public static boolean exists2(String paramString) {
        boolean bl = false;
        if (!TextUtils.isEmpty(paramString))
            try {
                bl = new File(paramString).exists();
                return bl;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        return bl;
    }

    public static byte[] readBytes(String paramString) {
        byte[] arrayOfByte = null;
        try {
            File localFile = new File(paramString);
            if (!localFile.exists())
                return null;
            // Sized from the current length, cast to int.
            arrayOfByte = new byte[(int) localFile.length()];
            FileInputStream localFileInputStream = new FileInputStream(localFile);
            localFileInputStream.read(arrayOfByte);
            localFileInputStream.close();
        } catch (Exception localException) {
            localException.printStackTrace();
            arrayOfByte = null;
        }
        return arrayOfByte;
    }

    /**
     * Returns null unless path is an existing directory.
     */
    public static File[] listFiles(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return file.listFiles();
        }
        return null;
    }

    /**
     * Returns null when path is not a directory, and an empty list for an empty directory.
     */
    public static List<File> listFilesSortedByTime(String path) {
        File[] fileArray = listFiles(path);
        List<File> fileList = null;
        if (fileArray != null) {
            fileList = new ArrayList<File>();
            for (File file : fileArray) {
                fileList.add(file);
            }
            if (fileList != null && fileList.size() > 0) {
                // newest first
                Collections.sort(fileList, new Comparator<Object>() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareFiles((File) object1, (File) object2);
                    }

                    // Returns 1 when file1 is older, so older files sort later. Equal times keep
                    // their listing order because Collections.sort is stable.
                    private int compareFiles(File file1, File file2) {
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
