/*
 * Base for watch clients that turn bitmaps into messages: sendToWatchAsync chooses the custom
 * path, the encoded path or both, then runs them on an AsyncTask. The encoded path compresses the
 * bitmap to PNG, Base64-encodes it, cuts the text into PACKETSIZE chunks and sends each chunk as
 * an ImageCommand through sendToWatch on the COMMAND pipeline. Zip files go through a separate
 * task that calls sendToWatchCustom with the file while holding the client only weakly. The custom
 * bitmap path stays off unless supportsSendToWatchCustom returns true.
 */
package com.bravalia.comms;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.bravalia.comms.messages.ImageCommand;
import com.bravalia.comms.messages.WhittakerMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseWatchClient implements WatchClient {

    private static final String TAG = "bravalia.comms.wc";

    /**
     * Set by the caller; subclasses check it before writing debug logs.
     */
    protected final boolean logEnabled;
    final Context context;
    /**
     * Chunk length in Base64 characters, used both to split the text and to compute the part
     * count.
     */
    static final int PACKETSIZE = 102000;

    private final String id;

    public BaseWatchClient(Context context, boolean logEnabled) {
        this.context = context;
        this.logEnabled = logEnabled;

        // Ensure id comes from only the allowed set of characters
        long l = UUID.randomUUID().getLeastSignificantBits();
        // Base 36 writes the value with digits and lowercase letters, plus a leading minus for
        // negative values; taking the text after lastIndexOf('-') drops that sign, and with no
        // minus lastIndexOf gives -1, so substring(0) keeps the whole string.
        String uuid = Long.toString(l, Character.MAX_RADIX);
        id = uuid.substring(uuid.lastIndexOf('-') +1);
    }

    /**
     * Multiplies the running value by each pixel of the top row plus 47, letting the long overflow
     * wrap; other rows do not affect the result. A one-pixel-wide bitmap whose pixel value is 0
     * gives 47 * 47 = 2209.
     */
    protected static long getHash(Bitmap bitmap) {
        long hashvalue = 47;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            hashvalue *= bitmap.getPixel(x, 0) + 47;
        }
        return hashvalue;
    }

    /**
     * Returns null if compression or encoding throws, and sendToWatchEncoded checks for that;
     * NO_WRAP keeps the Base64 text on one line, so the chunks hold no line breaks. The quality of
     * 100 has no effect on lossless PNG.
     */
    protected String encodeToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        String encodedImage = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
            byte[] b = byteArrayBitmapStream.toByteArray();
            encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (Throwable ignored) {
        }
        return encodedImage;
    }

    /**
     * The part index is the zero-based key from getChunks, and totalParts is the count computed in
     * sendToWatchEncoded.
     */
    public WhittakerMessage getBitmapChunk(int imageNumber, int part, long timestamp, int totalParts, String data) {
        return new ImageCommand(imageNumber, part, timestamp, totalParts, data);
    }

    /**
     * Keys run 0, 1, 2 in order of position. The loop adds a final chunk only once end passes the
     * length, so an empty string yields one empty chunk. A 204000-character string with size
     * 102000 yields 102000, 102000 and an empty third part, which matches the part count that
     * sendToWatchEncoded computes.
     */
    protected Map<Integer, String> getChunks(String string, int chunkSize) {
        Map<Integer, String> parts = new HashMap<Integer, String>();
        Integer counter = 0;
        int start = 0;
        int end = 0;
        boolean done = false;
        int stringlength = string.length();
        do {
            end = start + chunkSize;
            if (end > stringlength) {
                end = stringlength;
                done = true;
            }
            String chunk = string.substring(start, end);
            parts.put(counter, chunk);
            counter++;
            start = end;
        } while (!done);
        return parts;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void sendToWatch(WhittakerMessage command) {
        sendToWatch(Pipeline.COMMAND, command);
    }

    @Override
    public void sendToWatchAsync(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp, boolean sendToWatchCustom, boolean sendToWatchEncoded) {
        // validate assumption that if sending something, it has to go somewhere
        if (!supportsSendToWatchCustom()) {
            sendToWatchEncoded = true;
            sendToWatchCustom = false;
        }

        // From HONEYCOMB on, execute() runs tasks one at a time, so the thread pool executor lets
        // several sends proceed in parallel; older versions already ran execute() on a pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SendBitmapToWatch(bitmap, imageNumber, isSendAllRequest, timestamp, sendToWatchCustom, sendToWatchEncoded).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SendBitmapToWatch(bitmap, imageNumber, isSendAllRequest, timestamp, sendToWatchCustom, sendToWatchEncoded).execute();
        }
    }

    @Override
    public void sendToWatchCustom(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp) {
        Log.w(TAG, "sendToWatchCustom() not supported");
    }

    @Override
    public void sendToWatchEncoded(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp) {
        String encodedImage = encodeToString(bitmap);
        if (encodedImage == null) {
            Log.e(TAG, "sendToWatchEncoded could not encode the image");
            return;
        }
        // This equals the chunk count from getChunks. For example, 250000 characters give
        // 250000 / 102000 = 2, plus 1 = 3 parts of 102000, 102000 and 46000.
        int numParts = encodedImage.length() / PACKETSIZE + 1;
        Map<Integer, String> parts = getChunks(encodedImage, PACKETSIZE);
        // Every chunk message carries the same imageNumber, timestamp and numParts plus its own
        // index; isSendAllRequest is not part of the message.
        for (Map.Entry<Integer, String> entry : parts.entrySet()) {
            sendToWatch(Pipeline.COMMAND, getBitmapChunk(imageNumber, entry.getKey(), timestamp, numParts, entry.getValue()));
        }
    }

    @Override
    public void sendToWatchAsync(File imageZipFile, int imageNumber, boolean isSendAllRequest, long timestamp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SendZipToWatch(this, imageZipFile, imageNumber, isSendAllRequest, timestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SendZipToWatch(this, imageZipFile, imageNumber, isSendAllRequest, timestamp).execute();
        }
    }

    @Override
    public boolean supportsSendToWatchCustom() {
        return false;
    }

    /**
     * Inner task, so it keeps the client reachable until it finishes. It runs the custom path, the
     * encoded path or both, as the flags ask, and their errors are logged, not thrown.
     */
    class SendBitmapToWatch extends AsyncTask<Object, Void, Void> {

        protected Bitmap bitmap;
        protected boolean sendToWatchCustom;
        protected boolean sendToWatchEncoded;
        protected int imageNumber;
        protected boolean isSendAllRequest;
        protected long timestamp;

        public SendBitmapToWatch(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp, boolean sendToWatchCustom, boolean sendToWatchEncoded) {
            this.bitmap = bitmap;
            this.imageNumber = imageNumber;
            this.isSendAllRequest = isSendAllRequest;
            this.timestamp = timestamp;
            this.sendToWatchCustom = sendToWatchCustom;
            this.sendToWatchEncoded = sendToWatchEncoded;
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The custom path runs first, and a failure there still lets the encoded path run
            // afterwards on the same background thread.
            if (sendToWatchCustom) {
                try {
                    sendToWatchCustom(bitmap, imageNumber, isSendAllRequest, timestamp);
                } catch (Throwable t) {
                    Log.e(TAG, "error in sendToWatchCustom", t);
                }
            }
            if (sendToWatchEncoded) {
                try {
                    sendToWatchEncoded(bitmap, imageNumber, isSendAllRequest, timestamp);
                } catch (Throwable t) {
                    Log.e(TAG, "error in sendToWatchEncoded", t);
                }
            }

            return null;
        }
    }


    /**
     * Static task that holds the client only through a WeakReference,
     * so a pending transfer does not keep the client alive.
     */
    static class SendZipToWatch extends AsyncTask<Object, Void, Void> {
        protected WeakReference<BaseWatchClient> weakReference;
        protected File zipfile;
        protected int imageNumber;
        protected boolean isSendAllRequest;
        protected long timestamp;

        public SendZipToWatch(BaseWatchClient watchClient, File imageZipFile, int imageNumber, boolean isSendAllRequest, long timestamp) {
            this.zipfile = imageZipFile;
            this.imageNumber = imageNumber;
            this.isSendAllRequest = isSendAllRequest;
            this.timestamp = timestamp;
            weakReference = new WeakReference<BaseWatchClient>(watchClient);
        }

        @Override
        protected Void doInBackground(Object... params) {
            // If the client has been garbage collected before the task runs, nothing is sent or
            // logged.
            BaseWatchClient baseWatchClient = weakReference.get();
            if (baseWatchClient == null) {
                return null;
            }
            try {
                baseWatchClient.sendToWatchCustom(zipfile, imageNumber, isSendAllRequest, timestamp);
            } catch (Throwable t) {
                Log.e("photowear", "error in sendToWatchCustom", t);
            }
            return null;
        }
    }

}
