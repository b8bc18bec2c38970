/*
 * Loads bitmaps into ImageViews off the UI thread through one shared instance. displayImage shows
 * a memory-cache hit at once; on a miss, startLoad gives the view an AsyncDrawable that shows
 * loadingBitmap and weakly points to a new LoadTask, then hands the task to TaskQueue. The task
 * loads through ImageLoader in the background, stores the result in the memory cache, and sets it
 * on the view only if the view's drawable still points to that same task. Each finished task lets
 * the queue start a parked one. setLoadingBitmap must come before startLoad, since AsyncDrawable
 * reads loadingBitmap when constructed.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.image.ImageLoader.ImageQuality;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoader2 {
    /**
     * Built when the class loads; the private constructor makes getInstance return only this
     * object.
     */
    private static ImageLoader2 instance = new ImageLoader2();

    public enum DisplayMode {
        SIMPLE,
        WITH_REFLECTION
    }

    private static class TaskQueue {
        private int maxRunning = 7;
        /**
         * A Stack, so parked tasks run last-in first-out: the most recent request starts first.
         */
        private Stack<LoadTask> pending = new Stack();
        /**
         * Falls only when a task finishes with nothing parked; handing the slot to a parked task
         * leaves the count unchanged.
         */
        private int runningCount;

        public TaskQueue() {

        }

        static void setMaxRunning(TaskQueue queue, int value) {
            queue.maxRunning = value;
        }

        /**
         * Drops only parked tasks, which then never execute, so their views keep the loading
         * drawable; running tasks continue.
         */
        public synchronized void clear() {
            this.pending.clear();
        }

        // Starts the task right away while under the limit, otherwise parks it until a running task finishes.
        public synchronized void enqueue(LoadTask task) {
            if (this.runningCount <= this.maxRunning) {
                this.runningCount++;
                task.execute(new Void[0]);
            } else {
                this.pending.push(task);
            }
        }

        public synchronized void onTaskFinished(LoadTask task) {
            if (!this.pending.isEmpty()) {
                // The finished task's slot passes straight to the top parked task.
                this.pending.peek().execute(new Void[0]);
                this.pending.pop();
            } else {
                this.runningCount--;
            }
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Atomic because cancel runs on the caller's thread while the background load reads the
         * flag and passes it on to ImageLoader.
         */
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        private String cacheKey;
        private ImageQuality priority;
        private String url;
        /**
         * Weak, so a pending load does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewRef;

        public LoadTask(ImageView iv, String url, String cacheKey, ImageQuality priority) {
            this.imageViewRef = new WeakReference(iv);
            this.priority = priority;
            this.cacheKey = cacheKey;
            this.url = url;
        }

        public void cancel() {
            this.cancelled.set(true);
        }

        protected Bitmap doInBackground(Void... params) {
            return decodeBitmap(params);
        }

        protected void onPostExecute(Bitmap b) {
            displayBitmap(b);
        }

        private void finishTask(LoadTask task) {
            ImageLoader2.this.taskQueue.onTaskFinished(task);
        }

        protected Bitmap decodeBitmap(Void... arg0) {
            Bitmap bitmap = null;
            if (!this.cancelled.get()) {
                // LOW uses the preview loader; every other priority loads at MEDIUM quality, e.g.
                // HIGH still calls loadBitmapFromCache with MEDIUM.
                switch (this.priority) {
                    case LOW:
                        bitmap = ImageLoader.loadBitmapWithPreview(this.url, this.cacheKey, this.cancelled, ImageLoader2.this.exitTasksEarly);
                        break;
                    default:
                        bitmap = ImageLoader.loadBitmapFromCache(this.url, this.cacheKey, this.cancelled, ImageLoader2.this.exitTasksEarly, ImageQuality.MEDIUM);
                        break;
                }
                ImageLoader2.this.memoryCache.put(this.cacheKey, bitmap);
            }
            return bitmap;
        }

        protected void displayBitmap(Bitmap b) {
            // A cancelled task drops its result but still reaches finishTask, so its queue slot is
            // released.
            if (this.cancelled.get()) {
                b = null;
            }
            if (this.imageViewRef != null && b != null) {
                // If the view was collected this is null, findLoadTask returns null and the
                // identity check fails, so the view is never touched.
                ImageView imageView = this.imageViewRef.get();
                LoadTask loadTask = findLoadTask(imageView);
                // A reused view may already hold a newer AsyncDrawable; only the task it currently
                // points to may set the image.
                if (this == loadTask && !this.cancelled.get()) {
                    if (ImageLoader2.this.displayMode == DisplayMode.SIMPLE) {
                        imageView.setImageBitmap(b);
                    } else {
                        imageView.setImageBitmap(ImageLoader.addReflection(b));
                    }
                    imageView.setBackgroundColor(0);
                }
            }
            finishTask(this);
        }

        public String getUrl() {
            return this.url;
        }
    }

    private class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<LoadTask> taskRef;

        public AsyncDrawable(Resources res, LoadTask task) {
            super(res, ImageLoader2.this.loadingBitmap);
            this.taskRef = new WeakReference(task);
        }

        public LoadTask getTask() {
            return this.taskRef.get();
        }
    }

    private BitmapMemoryCache memoryCache = new BitmapMemoryCache();
    private AtomicBoolean exitTasksEarly;
    private Bitmap loadingBitmap;
    private TaskQueue taskQueue = new TaskQueue();
    private DisplayMode displayMode = DisplayMode.SIMPLE;

    /**
     * Cancels the view's attached task unless that task's URL equals the passed string; a task
     * with a null URL is always cancelled.
     */
    private void cancelPotentialLoad(String url, ImageView imageView) {
        LoadTask loadTask = findLoadTask(imageView);
        if (loadTask != null) {
            String taskUrl = loadTask.getUrl();
            if (taskUrl == null || !taskUrl.equals(url)) {
                loadTask.cancel();
            }
        }
    }

    private LoadTask findLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    private ImageLoader2() {

    }

    public static ImageLoader2 getInstance() {
        return instance;
    }

    private void startLoad(String cacheKey, String url, ImageView imageView, ImageQuality priority, Resources res) {
        LoadTask loadTask = new LoadTask(imageView, url, cacheKey, priority);
        // The drawable is attached before enqueueing so that displayBitmap's identity check
        // matches this task. With a null view the task still loads and fills the cache.
        if (imageView != null) {
            imageView.setImageDrawable(new AsyncDrawable(res, loadTask));
        }
        this.taskQueue.enqueue(loadTask);
    }

    public void clearTasks() {
        this.taskQueue.clear();
    }

    /**
     * Read by later enqueue calls only; tasks already running keep going.
     */
    public void setMaxConcurrentTasks(int value) {
        TaskQueue.setMaxRunning(this.taskQueue, value);
    }

    public void setExitTasksEarly(AtomicBoolean value, Bitmap placeholder) {
        // Shared by reference and handed to every ImageLoader call, so flipping the flag later
        // reaches running tasks; until set, tasks pass null.
        this.exitTasksEarly = value;
    }

    public void setLoadingBitmap(Bitmap value) {
        this.loadingBitmap = value;
    }

    public void displayImage(String url, String cacheKey, ImageView imageView, ImageQuality priority, Resources res) {
        Bitmap bitmap = this.memoryCache.get(cacheKey);
        if (bitmap == null) {
            // The view's previous task is not cancelled here; replacing its drawable in startLoad
            // makes that task fail its identity check, so it still loads and caches but never
            // displays.
            startLoad(cacheKey, url, imageView, priority, res);
            return;
        }
        // Also saves work, since decodeBitmap skips loading once the flag is set.
        cancelPotentialLoad(cacheKey, imageView);
        if (imageView != null) {
            if (this.displayMode == DisplayMode.SIMPLE) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(ImageLoader.addReflection(bitmap));
            }
            imageView.setBackgroundColor(0);
        }
    }

}
