package ua.elrabex.music.net.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Bitmaps kept as files in a directory of the cache dir, least recently used first out once their
 * total size passes the limit. Entries are named by the MD5 of the key they were put under;
 * keySet() lists those entry names, which remove() takes.
 */
public class BitmapLruCache {

    private final File mDirectory;
    private final long mMaxSize;
    private final Bitmap.CompressFormat mCompressFormat;
    private final int mQuality;
    /**
     * Entry name to file size, in access order.
     */
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(16, 0.75f, true);
    private long mSize;

    /**
     * @param uniqueName names the directory; characters not fit for a file name become '_'
     * @param maxSize    limit of the files' total size, in bytes
     */
    public BitmapLruCache(Context context, String uniqueName, int maxSize,
                          Bitmap.CompressFormat compressFormat, int quality) {
        mDirectory = new File(context.getCacheDir(), uniqueName.replaceAll("[^A-Za-z0-9._-]", "_"));
        mMaxSize = maxSize;
        mCompressFormat = compressFormat;
        mQuality = quality;
        mDirectory.mkdirs();
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                mEntries.put(file.getName(), file.length());
                mSize += file.length();
            }
        }
    }

    public synchronized Bitmap get(String key) {
        return get(key, 0, 0);
    }

    /**
     * Decodes the entry, scaled down by a power of two while it stays at least maxWidth by
     * maxHeight (0 for no limit). Null when there is no such entry.
     */
    public synchronized Bitmap get(String key, int maxWidth, int maxHeight) {
        String name = entryName(key);
        if (mEntries.get(name) == null) {
            return null;
        }
        File file = new File(mDirectory, name);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 || maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            while ((maxWidth <= 0 || options.outWidth / (sampleSize * 2) >= maxWidth)
                    && (maxHeight <= 0 || options.outHeight / (sampleSize * 2) >= maxHeight)) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            // the file is gone or unreadable
            removeEntry(name);
        }
        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        String name = entryName(key);
        File file = new File(mDirectory, name);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(mCompressFormat, mQuality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            return;
        }
        Long old = mEntries.put(name, file.length());
        mSize += file.length() - (old != null ? old : 0);
        trimToSize();
    }

    public synchronized Set<String> keySet() {
        return new LinkedHashSet<String>(mEntries.keySet());
    }

    /**
     * Deletes the entry of the given name, as listed by keySet().
     */
    public synchronized void remove(String entryName) throws IOException {
        File file = new File(mDirectory, entryName);
        if (file.exists() && !file.delete()) {
            throw new IOException("could not delete " + file);
        }
        removeEntry(entryName);
    }

    /**
     * Total size of the entries, in bytes.
     */
    public synchronized long size() {
        return mSize;
    }

    public synchronized void clear() {
        for (String name : new ArrayList<String>(mEntries.keySet())) {
            new File(mDirectory, name).delete();
        }
        mEntries.clear();
        mSize = 0;
    }

    private void removeEntry(String name) {
        Long size = mEntries.remove(name);
        if (size != null) {
            mSize -= size;
        }
    }

    private void trimToSize() {
        while (mSize > mMaxSize && !mEntries.isEmpty()) {
            Map.Entry<String, Long> eldest = mEntries.entrySet().iterator().next();
            new File(mDirectory, eldest.getKey()).delete();
            removeEntry(eldest.getKey());
        }
    }

    private static String entryName(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
