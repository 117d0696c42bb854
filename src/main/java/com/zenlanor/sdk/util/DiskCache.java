/*
 * Caches strings on disk, one file per key in a directory, with a size and count cap that evicts
 * the least recently touched file. Instances are shared through a static map keyed by directory
 * path and process id. write deletes any old entry, writes the text, then admits the file so that
 * LruFileStore can evict and update its totals. read refreshes the entry's time and reads the
 * whole file. It drops entries whose optional "timestamp-TTL " header has expired and returns the
 * text with the header removed.
 */
package com.zenlanor.sdk.util;

import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    public static DiskCache get(File cacheDir) {
        // The defaults are 50,000,000 bytes and Integer.MAX_VALUE files, so in practice only size
        // limits this cache.
        return get(cacheDir, 50 * 1000000, Integer.MAX_VALUE);
    }

    public static DiskCache get(File cacheDir, long maxSize, int maxCount) {
        // Once an instance exists for a directory in this process, later calls return it and
        // ignore their maxSize and maxCount.
        DiskCache fileCache = instances.get(cacheDir.getAbsoluteFile() + processTag());
        if (fileCache == null) {
            fileCache = new DiskCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + processTag(), fileCache);
        }
        return fileCache;
    }

    private static String processTag() {
        return "_" + Process.myPid();
    }

    private LruFileStore storage;

    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            // A directory that neither exists nor can be created makes construction fail with a
            // RuntimeException.
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        storage = new LruFileStore(cacheDir, maxSize, maxCount);
    }

    public class LruFileStore {
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        protected File cacheDir;
        /**
         * Maps each tracked file to its last recency time; evictOldest picks the smallest value. A
         * synchronized wrapper is used because touch, admit and the scan thread all write to it.
         */
        private final Map<File, Long> lastModifiedMap = Collections
                .synchronizedMap(new HashMap<File, Long>());

        private LruFileStore(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the totals read as zero until it finishes. Its
            // final set calls replace any counts that admit or delete changed in the meantime.
            scanExisting();
        }

        private File touch(String key) {
            // Marks the key's file as used now, both on disk and in the map. A missing file still
            // gets a map entry, which evictOldest may later pick and delete with size 0.
            File file = fileFor(key);
            long newTime = System.currentTimeMillis();
            file.setLastModified(newTime);
            this.lastModifiedMap.put(file, newTime);
            return file;
        }

        private void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] listFiles = cacheDir.listFiles();
                    if (listFiles != null) {
                        int sum = 0;
                        int count = 0;
                        for (File file : listFiles) {
                            sum += sizeOf(file);
                            count++;
                            lastModifiedMap.put(file, file.lastModified());
                        }
                        totalSize.set(sum);
                        fileCount.set(count);
                    }
                }
            }).start();
        }

        private void admit(File file) {
            // The count cap is met first by evicting oldest files. For example, with maxCount 3
            // and 3 files tracked, one file is evicted, the count drops to 2, and the new file
            // then makes it 3.
            while (fileCount.get() + 1 > maxCount) {
                long removedSize = evictOldest();
                totalSize.addAndGet(-removedSize);
                fileCount.addAndGet(-1);
            }

            // 0 - Evict old files if total cache size if greater than allowed
            fileCount.addAndGet(1);
            long currentTotalSize = totalSize.get();
            final long sizeValue = sizeOf(file);
            // The size cap works the same way: with maxSize 100, a total of 80 and a new 30-byte
            // file, the oldest files are evicted until the total plus 30 is at most 100.
            while (currentTotalSize + sizeValue > maxSize) {
                long removedSize = evictOldest();
                // with no entry left to evict nothing is freed and this loop does not end
                currentTotalSize = totalSize.addAndGet(-removedSize);
            }

            // 1 - Update current cache size
            totalSize.addAndGet(sizeValue);
            // 2 - Keep tracking this file
            long newTime = System.currentTimeMillis();
            file.setLastModified(newTime);
            this.lastModifiedMap.put(file, newTime);
        }

        private long evictOldest() {
            // When the map is empty, 0 is returned, so the caller's totals stay unchanged.
            if (lastModifiedMap.isEmpty()) {
                return 0;
            }
            File fileToDelete = null;
            Long oldestLastModifiedValue = null;
            Set<Map.Entry<File, Long>> entrySet = lastModifiedMap.entrySet();
            // Iterating a synchronizedMap's entry set requires holding the map's lock; without it,
            // a concurrent put could break the scan. On equal times the entry met first is kept,
            // because the test is strict.
            synchronized (lastModifiedMap) {
                for (Map.Entry<File, Long> entry : entrySet) {
                    if (fileToDelete == null) {
                        fileToDelete = entry.getKey();
                        oldestLastModifiedValue = entry.getValue();
                    } else {
                        Long lastModifiedValue = entry.getValue();
                        if (lastModifiedValue < oldestLastModifiedValue) {
                            fileToDelete = entry.getKey();
                            oldestLastModifiedValue = lastModifiedValue;
                        }
                    }
                }
            }

            // The size is measured before the delete, because length() of a deleted file is 0.
            long fileSize = sizeOf(fileToDelete);
            fileToDelete.delete();
            lastModifiedMap.remove(fileToDelete);
            return fileSize;
        }

        private long sizeOf(File value) {
            return value.length();
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key, which may be negative. Keys with
            // equal hash codes share one file.
            return new File(cacheDir, key.hashCode() + "");
        }

        private boolean delete(String key) {
            // The totals change only when the file was really deleted, so deleting a missing key
            // leaves the counters alone.
            File file = touch(key);
            long size = sizeOf(file);
            boolean deleted = file.delete();
            lastModifiedMap.remove(file);
            if (deleted) {
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return deleted;
        }
    }

    public String read(String key) {
        // touch runs even on a miss, so lookups also refresh recency. The file is read as
        // characters in 1024-char chunks into one String.
        File cacheFile = storage.touch(key);
        if (cacheFile.exists()) {
            BufferedReader reader = null;
            String data = "";
            char[] buffer = new char[1024];
            int length;
            try {
                reader = new BufferedReader(new FileReader(cacheFile));
                while ((length = reader.read(buffer)) != -1) {
                    data += new String(buffer, 0, length);
                }
                // 判断是否过期
                if (CacheCodec.isExpiredText(data)) {// 过期
                    remove(key);
                    return null;
                } else {// 没过期
                    return CacheCodec.stripHeader(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;

    }

    public void write(String key, String data) {
        // The file is resolved before delete, so the old entry's size and count are subtracted
        // before the new text is written to the same file. The text is written as given; no expiry
        // header is added here.
        File cacheFile = storage.fileFor(key);
        storage.delete(key);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(cacheFile), 1024);
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // admit sits in finally, so even after a failed write the file is counted at whatever
            // length it has.
            storage.admit(cacheFile);
        }
    }

    public boolean remove(String key) {
        return storage.delete(key);
    }

    private static class CacheCodec {

        private static boolean isExpiredText(String data) {
            // getBytes uses the platform default charset, and the header checks work on those
            // bytes.
            return isExpired(data.getBytes());
        }

        private static String stripHeader(String data) {
            if (data == null) {
                return null;
            } else {
                byte[] bytes = data.getBytes();
                if (hasHeader(bytes)) {
                    // Returns everything after the first space. For example, "0000000005000-3 abc"
                    // becomes "abc".
                    return data.substring(data.indexOf(' ') + 1, data.length());
                } else {
                    return data;
                }
            }
        }

        private static String[] parseHeader(byte[] bytes) {
            // The header is split as follows: bytes 0 to 12 hold the 13-digit timestamp, byte 13
            // is '-', and the bytes from 14 up to the first space hold the TTL.
            if (hasHeader(bytes)) {
                return new String[] {
                        new String(copyRange(bytes, 0, 13)),
                        new String(copyRange(bytes, 14, indexOfByte(bytes, ' ')))
                };
            } else {
                return null;
            }
        }

        private static byte[] copyRange(byte[] original, int start, int end) {
            // Like Arrays.copyOfRange: a range past the end is zero-padded, and start > end
            // throws.
            final int originalLength = original.length;
            if (start > end) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            final byte[] copy = new byte[end - start];
            System.arraycopy(original,
                    start,
                    copy,
                    0,
                    Math.min(originalLength - start, end - start));
            return copy;
        }

        private static boolean hasHeader(byte[] bytes) {
            // Needs more than 15 bytes, a '-' at index 13, and a first space after index 14, so
            // that at least one TTL byte exists.
            return bytes != null &&
                    bytes.length > 15 &&
                    bytes[13] == '-' &&
                    indexOfByte(bytes, ' ') > 14;
        }

        private static int indexOfByte(byte[] bytes, char c) {
            int i = 0;
            for (i = 0; i < bytes.length; i++) {
                if (bytes[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        private static boolean isExpired(byte[] bytes) {
            String[] header = parseHeader(bytes);
            if (header != null && header.length == 2) {
                String timeStampHeader = header[0];
                // Leading zeros are stripped before parsing. For example, "0000000005000" becomes
                // "5000".
                while (timeStampHeader.startsWith("0")) {
                    timeStampHeader = timeStampHeader.substring(1,
                            timeStampHeader.length());
                }
                // A non-numeric header makes Long.valueOf throw NumberFormatException, which
                // read's IOException handler does not catch.
                final long cacheTimeStamp = Long.valueOf(timeStampHeader);
                final long cacheTTL = Long.valueOf(header[1]);
                // The timestamp is in milliseconds and the TTL in seconds. For example, a
                // timestamp of 5000 and a TTL of 3 expire once the clock passes 5000 + 3 × 1000 =
                // 8000.
                if (System.currentTimeMillis() > cacheTimeStamp + cacheTTL * 1000) {
                    return true;
                }
            }
            return false;
        }
    }

}
