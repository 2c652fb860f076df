/*
 * Decodes images on one background thread. Callers enqueue tasks, and the run loop takes them one
 * at a time. Each source is decoded to fit the task's target box, stored in the shared cache's
 * memory map under the task key, and the result is reported to the task's handler. The queue is a
 * stack, so the most recently enqueued task is served first. Decoding holds the memory map's lock,
 * so other code locking that map waits until a decode finishes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

class BitmapLoader extends Thread {

    final int priority = 1;
    final BitmapCache cache;
    /**
     * Stack, so dequeue pops the newest task first (last in, first out); it is a raw type, so
     * dequeue casts each element.
     */
    Stack queue;

    BitmapLoader(BitmapCache cache) {
        this.cache = cache;
        this.queue = new Stack();
        this.queue.ensureCapacity(50);
    }

    /**
     * Pushes under the queue's lock, then notifies on this loader to wake the run thread if it is
     * blocked in dequeue; both methods synchronize on this, so a push cannot slip between the size
     * check and the wait.
     */
    public synchronized void enqueue(BitmapLoadTask t) {

        synchronized (this.queue) {
            this.queue.push(t);
        }

        notify();
    }

    public synchronized BitmapLoadTask dequeue() throws InterruptedException {

        // Loops rather than checking once, so a wake-up that still finds the queue empty waits
        // again.
        while (this.queue.size() == 0) {
            wait();
        }

        return (BitmapLoadTask) this.queue.pop();
    }

    @Override
    public void run() {

        while (true) {
            try {
                this.process(this.dequeue());
                // Pauses 60 ms after every task; an interrupt only cuts short the current wait or
                // pause, and the loop carries on.
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }
        }
    }

    private Bitmap decodeScaled(ImageSource src, int targetWidth,
            int targetHeight) {
        Bitmap scaledBitmap = null;

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;

        // 1st decode: read dimensions
        try (InputStream in = src.openStream()) {
            BitmapFactory.decodeStream(in, null, op);
        } catch (IOException e) {
        }
        int width = op.outWidth;
        int height = op.outHeight;

        // 2nd decode: resize to largest sampleSize possible
        op = new BitmapFactory.Options();
        // Integer ratios, taking the larger so neither side is sampled below need: a 1600x1200
        // source for a 400x400 box gives max(4, 3) = 4, a 400x300 sample.
        op.inSampleSize = Math.max(width / targetWidth, height / targetHeight);
        Bitmap sampledBitmap = null;
        try (InputStream in = src.openStream()) {
            sampledBitmap = BitmapFactory.decodeStream(in, null, op);
        } catch (IOException e) {
        }

        if (sampledBitmap != null) {
            Matrix m = new Matrix();
            // Fits the sample inside the target box keeping its aspect ratio; matrix values 0 and
            // 4 are the x and y scale factors, so for the 400x300 sample in a 400x400 box the
            // scale is 1 and the result stays 400x300.
            m.setRectToRect(new RectF(0, 0, sampledBitmap.getWidth(),
                    sampledBitmap.getHeight()), new RectF(0, 0, targetWidth,
                    targetHeight), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            m.getValues(values);

            int scaledWidth = (int) (values[0] * sampledBitmap.getWidth()),
            scaledHeight = (int) (values[4] * sampledBitmap.getHeight());
            scaledBitmap = Bitmap.createScaledBitmap(sampledBitmap,
                    scaledWidth, scaledHeight, true);
        }

        return scaledBitmap;
    }

    private void process(BitmapLoadTask t) {

        String key = t.key;
        Handler h = t.handler;
        Bundle bundle = t.extras;

        // Already cached keys are not decoded again; the handler is still told they are loaded.
        if (this.cache.memoryCache.get(key) != null) {
            if (h != null) {
                h.sendMessage(this.buildMessage(0, bundle));
            }
            return;
        }

        Bitmap bitmap;

        // message what: 0 = loaded, 1 = failed
        synchronized (this.cache.memoryCache) {
            // The whole decode and insert happen while holding the memory map's lock.
            bitmap = decodeScaled(t.source, t.targetWidth, t.targetHeight);
            if (key == null || bitmap == null) {
                if (h != null) {
                    h.sendMessage(this.buildMessage(1, bundle));
                }
                return;
            }
            this.cache.memoryCache.put(key, bitmap);
        }

        if (h != null) {
            h.sendMessage(this.buildMessage(0, bundle));
        }
    }

    /**
     * The task's extras travel as the message data, so the handler receives them along with the
     * what code.
     */
    private Message buildMessage(int what, Bundle data) {
        Message msg = new Message();
        msg.setData(data);
        msg.what = what;

        return msg;
    }
}
