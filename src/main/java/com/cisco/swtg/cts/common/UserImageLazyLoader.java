/*
 * Shows user avatars and other images in ImageViews without blocking the UI thread. DisplayImage
 * serves a scaled bitmap from an in-memory map; on a miss it sets a placeholder and pushes a
 * request onto a stack. A single background PhotosLoader thread pops each request and loads the
 * image from a file in the cache directory, downloading that file first if needed. It scales the
 * image to the last requested size, stores it in memory and posts a BitmapDisplayer to the UI
 * thread. The stack is both the work queue and the lock the two threads share, and its notifyAll
 * wakes the loader.
 */
package com.cisco.swtg.cts.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.cisco.cts_framework.common.Base64Coder;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.swtg_android.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class UserImageLazyLoader
{
    /**
     * Held weakly so the loader does not keep the screen alive; PhotosLoader casts it to Activity
     * to post results, so the constructor's context is expected to be an Activity.
     */
    private WeakReference<Context> context;
    /**
     * Keyed by the derived file name. Entries are added only for successful decodes and are
     * removed only by clearCache. Synchronized, since the loader thread writes it while the UI
     * thread reads it.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Downloaded images are written here under the derived file name and read back by decodeFile.
     */
    private File cacheDir;
    private PhotosQueue photosQueue = new PhotosQueue();
    /**
     * Created with the instance but started only when the first request is queued; it holds this
     * object weakly.
     */
    private PhotosLoader photoLoaderThread = new PhotosLoader(this);

    private static final int no_img_user = R.drawable.avatar_icon;
    private static final int no_img_others = R.drawable.icon_video_transparent;
    /**
     * Overwritten by every DisplayImage call and read by decodeFile on the loader thread, so a
     * decode uses the size requested most recently, not necessarily the size of its own request.
     */
    private int REQUIRED_WIDTH;
    private int REQUIRED_HEIGHT;

    public UserImageLazyLoader(Context _context)
    {
        this.context = new WeakReference<Context>(_context);
        // Just below normal priority, so decoding competes less with the UI thread.
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

        // get the location to store the files and create the cache directory if it doesn't exist
        this.cacheDir = AppConstants.appCacheDir;

        if (this.cacheDir == null)
        {
            // Falls back to the app's private cache directory when no shared directory is
            // configured.
            this.cacheDir = _context.getCacheDir();
        }
        if (!cacheDir.exists())
        {
            this.cacheDir.mkdirs();
        }
    }

    public void DisplayImage(String URL, String userID, Activity context, ImageView imageView, int width, int height,
            boolean isUserImage)
    {
         CTSLogger.logDebugMessage("DisplayImage: Downloading image for user: " + userID + " url: " + URL);

        REQUIRED_WIDTH = width;
        REQUIRED_HEIGHT = height;

        String fileName = "";

        // The name is the URL's last path segment, including its leading slash, plus the user id
        // for user images; other images use the user id alone. Example: URL a/b/pic.png with user
        // 42 gives /pic.png42, or just 42 when isUserImage is false. A URL without a slash adds
        // nothing.
        if (URL.contains("/"))
        {
            fileName = URL.substring(URL.lastIndexOf("/"), URL.length());
        }

        if (isUserImage)
        {
            fileName = fileName + userID;
        }
        else
        {
            fileName = userID;
        }

        // Only successful decodes are cached, so a miss covers both images never loaded and
        // earlier failures, which are then retried.
        if (cache.containsKey(fileName))
        {

            CTSLogger.logDebugMessage("DisplayImage: Retrieving from user cache for user: " + userID);
            Bitmap bmp = cache.get(fileName);

            if (bmp != null)
            {
                CTSLogger.logDebugMessage("DisplayImage: Image size in user cache: " + (bmp.getRowBytes() * bmp.getHeight()) + " for userID: " + userID);
                imageView.setBackground(new BitmapDrawable(this.context.get().getResources(),bmp));
            }
            else
            {
                CTSLogger.logDebugMessage("DisplayImage: Image size in user cache null: Drawing default image for user: " + userID);
                if (isUserImage)
                {
                    imageView.setBackgroundResource(no_img_user);
                }
                else
                {
                    imageView.setBackgroundResource(no_img_others);
                }
            }

        }
        else
        {

            CTSLogger.logDebugMessage("DisplayImage: Downloading image from webservice for user: " + userID);
            // The placeholder is shown at once; the loader replaces it later only if the view's
            // tag still matches userID.
            queuePhoto(URL, userID, fileName, context, imageView, isUserImage);

            if (isUserImage)
            {
                imageView.setBackgroundResource(no_img_user);
            }
            else
            {
                imageView.setBackgroundResource(no_img_others);
            }
        }
    }

    private void queuePhoto(String URL, String userID, String fileName, Activity activity, ImageView imageView, boolean isUserImage)
    {
        // This ImageView might have been used for other images, so we clear
        // the queue of old tasks before starting.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(URL, userID, fileName, imageView, isUserImage);

        // The push and notifyAll hold the stack's lock, so a loader waiting on it wakes for this
        // request; as a stack, it loads the newest request first.
        synchronized (photosQueue.photosToLoad)
        {
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }

        // start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW)
        {
            photoLoaderThread.start();
        }
    }

    /**
     * Runs on the loader thread. It tries the cached file first and goes to the network only when
     * that decode fails. It returns null when offline, on any download or decode error, or when
     * the server sends no image.
     */
    private Bitmap getBitmap(String URL, String userID, String fileName, boolean isUserImage)
    {

        File f = new File(cacheDir, fileName);
         CTSLogger.logDebugMessage("getBitmap: Downloading image for user: " +
         userID + " url: " + URL + " filename: " + fileName);
        // if file has been downloaded already

        Bitmap b = decodeFile(f);
        if (b != null)
        {
             CTSLogger.logDebugMessage("getBitmap: getting the file from cache: " +
             userID + " filesize:" + (b.getRowBytes() * b.getHeight()));
        }
        else
        // if file will be downloaded
        {
            ConnectivityManager connec = (ConnectivityManager) context.get()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // With no connected active network nothing is fetched and null is returned.
            if ((connec.getActiveNetworkInfo() != null
                    && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected()))
            {
                try
                {

                    if (isUserImage)
                    {
                        // User images are fetched by POSTing the user id; the JSON response's
                        // result field holds Base64 image data, which is decoded and written to
                        // the cache file.
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        parameters.put("userID", (String) userID);

                        HttpHelper httpHelper = new HttpHelper();
                        InputStream isImageResp = httpHelper.postData(URL, parameters, 38);

                        StringBuffer sbResponse = HttpHelper.getDataFromInputStream(isImageResp);

                        if (sbResponse != null)
                        {
                            CTSLogger.logDebugMessage("Reading the string " + sbResponse.length() + " for user: " + userID);

                            JSONObject jResponse = new JSONObject(sbResponse.toString());
                            String strImgData = jResponse.getString("result");
                            // An empty or literal null result writes nothing, so the decode below
                            // finds no new file.
                            if ((strImgData != null) && (!strImgData.equalsIgnoreCase("null")) && (!strImgData.equalsIgnoreCase("")))
                            {
                                byte[] imgData = Base64Coder.decode(strImgData);
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                                bos.write(imgData);
                                bos.flush();
                                bos.close();
                                isImageResp.close();
                            }
                        }
                    }
                    else
                    {
                        CTSLogger.logMessage("ImageLazyLoader", "Other image is downloading " + URL);
                        CTSLogger.logMessage("ImageLazyLoader", "File name is " + f.toString());

                        // Other images are copied byte for byte from a plain stream into the cache
                        // file.
                        InputStream isImageResp = HttpHelper.getInputStreamFromOtherUrl(URL);
                        if (isImageResp != null)
                        {
                            OutputStream osImageFile = new FileOutputStream(f);
                            copyStreams(isImageResp, osImageFile);
                            osImageFile.close();
                            isImageResp.close();
                        }
                    }

                    // Decoding the file just written puts downloaded and already-cached images
                    // through the same scaling.
                    b = decodeFile(f);
                }
                catch (Exception ex)
                {
                    // Any failure, including JSON and file errors, yields null, so the view keeps
                    // its placeholder.
                    ex.printStackTrace();
                    b = null;
                }
            }

        }
        return b;
    }

    // Decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f)
    {

        try
        {
            Bitmap bf = null;

            BitmapFactory.Options bfOp = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            bfOp.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            BitmapFactory.decodeStream(boundsStream, null, bfOp);
            boundsStream.close();

            int width_tmp = bfOp.outWidth;
            int height_tmp = bfOp.outHeight;

            // Decode with inSampleSize
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Subsampling by the larger whole-number ratio shrinks the decode before the exact
            // resize; BitmapFactory rounds it down to a power of two and treats values below 1 as
            // 1. Example: 800x600 for a 100x100 target gives max(8, 6) = 8, decoding to 100x75.
            options.inSampleSize = Math.max(width_tmp / REQUIRED_WIDTH, height_tmp / REQUIRED_HEIGHT);
            FileInputStream bitmapStream = new FileInputStream(f);
            Bitmap roughBitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
            bitmapStream.close();
            
            Matrix m = new Matrix();
            RectF inRect = new RectF(0,0,roughBitmap.getWidth(),roughBitmap.getHeight());
            RectF outRect = new RectF(0,0,REQUIRED_WIDTH,REQUIRED_HEIGHT);
            // CENTER fits the rough bitmap inside the target while keeping its aspect ratio, so
            // the x and y scales are equal. Continuing the example, 100x75 into 100x100 scales by
            // 1.0 and stays 100x75; a 50x50 image, sampled at 0 and so decoded whole, is scaled by
            // 2 to 100x100.
            m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
            
            // Resize
            float[] values = new float[9];
            m.getValues(values);
            // values[0] and values[4] are the matrix's x and y scale factors.
            bf = Bitmap.createScaledBitmap(roughBitmap, (int)(roughBitmap.getWidth() * values[0]), (int)(roughBitmap.getHeight() * values[4]), true);

            return bf;
        }
        catch (Exception ex)
        {
            // A missing cache file (the usual case before a download), an undecodable image or a
            // zero target size all end here with null.
            CTSLogger.logDebugMessage("ImageLazyLoader decodeFile() " + ex.getMessage());
            return null;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Exceptions stop the copy without being
     * reported, and closing both streams is left to the caller.
     */
    public void copyStreams(InputStream is, OutputStream os)
    {
        try
        {
            byte[] bytes = new byte[1024];
            int count;
            while (true)
            {
                count = is.read(bytes, 0, 1024);
                if (count == -1)
                {
                    break;
                }
                os.write(bytes, 0, count);
            }
        }
        catch (Exception ex)
        {
        }
    }

    // Task for the queue
    private static class PhotoToLoad
    {
        /**
         * Captured per request, so the loader works from the URL, names and view given when the
         * request was queued.
         */
        public String url;
        public String userId;
        public String fileName;
        public ImageView imageView;
        public boolean isUserImages;

        public PhotoToLoad(String u, String userID, String filename, ImageView i, boolean _isUserImages)
        {
            url = u;
            userId = userID;
            fileName = filename;
            imageView = i;
            isUserImages = _isUserImages;
        }
    }

    static class PhotosQueue
    {
        /**
         * Also the lock for every access from both threads, and the object the loader waits on.
         */
        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        // removes all instances of this ImageView
        public void Clean(ImageView view)
        {
            // j advances only when nothing was removed, because a removal shifts later items down.
            // Views are compared by reference. The lock keeps the loader thread from popping
            // between the check and the removal.
            synchronized (photosToLoad)
            {
                for (int j = 0; j < photosToLoad.size();)
                {
                    if (photosToLoad.get(j).imageView == view)
                    {
                        photosToLoad.remove(j);
                    }
                    else
                    {
                        ++j;
                    }
                }
            }
        }
    }

    public void stopThread()
    {
        // The interrupt either breaks a wait with InterruptedException or is seen by the
        // interrupted check after the current image; either way run ends, but an image already
        // loading finishes first.
        photoLoaderThread.interrupt();
    }

    public void clearCache()
    {
        // Empties memory and deletes every file directly in the cache directory.
        cache.clear();
        File[] files = cacheDir.listFiles();
        for (File f : files)
        {
            f.delete();
        }
    }

    static class PhotosLoader extends Thread
    {
        /**
         * Held weakly so the running thread does not keep the loader object reachable.
         */
        private WeakReference<UserImageLazyLoader> contextRef;

        public PhotosLoader(UserImageLazyLoader _context)
        {
            contextRef = new WeakReference<UserImageLazyLoader>(_context);
        }

        UserImageLazyLoader getContext()
        {
            return contextRef.get();
        }

        @Override
        public void run()
        {
            try
            {
                // Loops until interrupted, sleeping on the stack's monitor while it is empty.
                while (true)
                {
                    // thread waits until there are images in the queue to be
                    // retrieved
                    if (getContext().photosQueue.photosToLoad.size() == 0)
                    {
                        synchronized (getContext().photosQueue.photosToLoad)
                        {
                            // Checked again under the lock: a request pushed since the check
                            // above has already notified, and waiting would miss it.
                            if (getContext().photosQueue.photosToLoad.size() == 0)
                            {
                                getContext().photosQueue.photosToLoad.wait();
                            }
                        }
                    }
                    else
                    {
                        PhotoToLoad photoToLoad;
                        synchronized (getContext().photosQueue.photosToLoad)
                        {
                            photoToLoad = getContext().photosQueue.photosToLoad.pop();
                        }
                        // Loading runs outside the lock, so DisplayImage and Clean are not blocked
                        // during network and decode work.
                        Bitmap bmp = getContext().getBitmap(photoToLoad.url, photoToLoad.userId, photoToLoad.fileName,
                                photoToLoad.isUserImages);
                        if (bmp != null)
                        {
                            // Null results are not cached, so a later DisplayImage for the same
                            // name queues another attempt.
                            getContext().cache.put(photoToLoad.fileName, bmp);
                            CTSLogger.logDebugMessage("DisplayImage: Image downloaded size: " + (bmp.getRowBytes() * bmp.getHeight()) + " for userID: " + photoToLoad.userId);
                        }

                        Object tag = photoToLoad.imageView.getTag();
                        // The view is updated only if its tag is still this request's user id as a
                        // String. DisplayImage does not set the tag, so callers must, and a
                        // recycled view tagged for another user is left alone.
                        if (tag != null && ((String) tag).equals(photoToLoad.userId))
                        {
                            BitmapDisplayer bd = new BitmapDisplayer(contextRef, bmp, photoToLoad.imageView,
                                    photoToLoad.isUserImages);
                            if (contextRef.get() != null)
                            {
                                Activity act = (Activity) (contextRef.get().context.get());
                                if (act != null)
                                {
                                    // Views may be changed only on the UI thread, so the result is
                                    // posted there.
                                    act.runOnUiThread(bd);
                                }
                            }
                        }
                    }
                    // Thread.interrupted also clears the flag; it is checked once per loop pass.
                    if (Thread.interrupted())
                    {
                        break;
                    }
                }
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    static class BitmapDisplayer implements Runnable
    {
        private WeakReference<UserImageLazyLoader> contextRef;
        Bitmap bitmap;
        ImageView imageView;
        boolean isUserImages;

        public BitmapDisplayer(WeakReference<UserImageLazyLoader> _context, Bitmap bmp, ImageView iv, boolean isUserImages)
        {
            contextRef = _context;
            bitmap = bmp;
            imageView = iv;
            this.isUserImages = isUserImages;
        }

        public BitmapDisplayer(WeakReference<UserImageLazyLoader> _context)
        {
            this(_context, null, null, false);
        }

        public void run()
        {
            // A null bitmap means the load failed, so the matching placeholder is shown instead.
            if (bitmap != null)
            {
                imageView.setBackground(new BitmapDrawable(contextRef.get().context.get().getResources(), bitmap));
            }
            else
            {
                if (isUserImages)
                {
                    imageView.setBackgroundResource(no_img_user);
                }
                else
                {
                    imageView.setBackgroundResource(no_img_others);
                }
            }
        }
    }

}
