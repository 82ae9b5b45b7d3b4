/*
 * Loads one ImageRequest on the dispatcher's executor and reports the outcome. After a 500 ms
 * pause it takes the request's own lock. It then serves the image from the memory cache, or loads
 * it through ImageLoader and caches it, and sends a Message with code 11, 12 or 13 to the
 * dispatcher's resultHandler. An aborted request is reset here instead of being sent.
 */
package app.image;

import android.os.Message;

import java.util.concurrent.locks.ReentrantLock;

import app.util.LibUtils;
import executor.PriorityTask;

/**
 * 装载任务
 */
public final class LoadTask extends PriorityTask {

    public final ImageDispatcher dispatcher;
    public final ImageRequest request;

    public LoadTask(ImageDispatcher dispatcher, ImageRequest request) {
        // Priority 1 is passed to PriorityTask; run logs it through getPriority.
        super(1);
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public final void run() {
        LibUtils.logErrorWithTag("ImageLoader_disco", "<<exe_thread—priority=" + super.getPriority());
        try {
            // Every load waits 500 ms first, which gives bind time to abort a replaced request; an
            // interrupt is only printed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LibUtils.printStackTrace(e);
        }
        // 加锁，保证同一时刻只有一个线程执行
        ReentrantLock reentrantLock = request.lock;
        // isLocked is checked only for the log; lock() below still blocks until the current holder
        // releases it.
        if (reentrantLock.isLocked()) {
            LibUtils.logErrorWithTag("ImageLoader_disco", "<<Image already is loading. Waiting..." + request.getKey());
        }
        reentrantLock.lock();
        // obj is set before the try so the handler receives the request even when loading throws.
        final Message message = Message.obtain();
        message.obj = request;
        try {
            LibUtils.logErrorWithTag("ImageLoader_disco", ">>begin load image=" + request.url);
            //如果没有被取消才执行
            if (!request.aborted) {
                final String key = request.getKey();
                // The lookup and the store below both use the request key.
                ImageHolder imageHolder = ((ReusableBitmapCache) dispatcher.cache).getBitmap(key);
                //从内存中取
                if (imageHolder != null) {
                    request.holder = (imageHolder);
                    // localPath comes from the cached holder's key.
                    request.localPath = imageHolder.getKey();
                    //没取到，就加载
                } else {
                    // load image
                    // 加载图片
                    ImageLoader.getInstance(dispatcher.cache).loadImage(request);
                    //保存到内存
                    ((ReusableBitmapCache) dispatcher.cache).putBitmap(key, request.holder);
                }
                //根据holder设置结果类型：11 成功，12 失败
                message.what = request.holder == null ? 12 : 11;
            }
            //处理异常
        } catch (OutOfMemoryError e) {
            LibUtils.printStackTrace(e);
            message.what = 13;
        } catch (Exception e) {
            LibUtils.printStackTrace(e);
            message.what = 12;
        } finally {
            // Unlocking in finally means a throwing load never leaves the lock held for the next
            // task on this request.
            reentrantLock.unlock();
            //没有被取消，就告诉dispatcher转发消息给handler处理
            if (!request.aborted) {
                dispatcher.resultHandler.sendMessage(message);
            } else {
                request.reset();
            }
        }
    }
}
