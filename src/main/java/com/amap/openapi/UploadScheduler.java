/*
 * Runs a retrying upload loop on a Looper supplied by the caller. Each instance goes through its
 * states once: start moves it from INIT to RUNNING, and stop moves it from RUNNING to STOPPED. All
 * decisions happen in dispatch on the handler thread. A try message asks the UploadSource about
 * the network, the sizes and a batch, hands an UploadTask to an executor, and arms a timeout. The
 * task reports back with a success or failure message, and any failure or timeout schedules
 * another try after the source's interval. The read-write lock guards the handler field, so posts
 * from background threads do not race with stop nulling it.
 */
package com.amap.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.location.common.util.HashUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 上传调度器
 */
public class UploadScheduler {

    //启动控制器
    private static final int MESSAGE_INFO_START = 105;
    //停止控制器
    private static final int MESSAGE_INFO_STOP = 106;
    //尝试一次上传
    private static final int MESSAGE_INFO_TRY_UPLOAD = 101;
    //上传回调成功
    private static final int MESSAGE_INFO_UPLOAD_SUCCESS = 103;
    //上传回调失败
    private static final int MESSAGE_INFO_UPLOAD_FAILED = 104;
    //上传超时回调
    private static final int MESSAGE_INFO_TIME_OUT = 102;

    //初始化状态,刚刚启动后的状态
    private static final int STATE_INIT = 0;
    //运行状态
    private static final int STATE_RUNNING = 1;
    //停止状态
    private static final int STATE_STOPPED = 2;

    /**
     * Because the state only moves forward, a start call after stop does nothing and an instance
     * cannot be restarted.
     */
    private int state = STATE_INIT;

    //状态锁，防止状态、handler混乱
    private ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();

    //上下文
    private Context context;
    //消息处理器
    private Handler handler;
    //上传数据源
    private UploadSource source;
    //重试次数
    private int attempts;
    //正在上传的任务
    private UploadTask task;
    //上传的线程池
    private Executor executor;
    //判断线程池是否是本示例自己创建的
    private int executorKind = 0;
    //上次检查时间
    private long lastRunMillis;

    /**
     * Any exception thrown while handling a message is absorbed and turned into a delayed retry,
     * so it does not propagate into the Looper.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                return dispatch(msg);
            } catch (Exception ex) {
                scheduleRetry();
                return true;
            }
        }
    };

    /**
     * 上传数据源
     */
    public interface UploadSource {
        /**
         * 上传数据
         * @param data
         * @return
         */
        boolean accept(Object data);

        /**
         * 当前网络类型是否可以上传
         * @param networkType
         * @return
         */
        boolean canUpload(int networkType);

        /**
         * 该网络类型下可上传的数量
         * @param networkType
         * @return
         */
        long bytesFor(int networkType);

        /**
         * 可用数量
         * @return
         */
        long availableBytes();

        /**
         * 每次最大数量
         * @param networkType
         * @return
         */
        long limitFor(int networkType);

        /**
         * 网络请求超时时间
         * @return
         */
        int getTimeoutMillis();

        /**
         * 设置状态
         * @param state
         */
        void setState(int state);

        /**
         * 启动回调
         */
        void onStart();

        /**
         * 加载上传数据,每次都会尝试加载指定大小的数据
         * @param maxBytes
         * @return
         */
        Object loadBatch(long maxBytes);

        /**
         * 上传完成移除对应数据
         * @param data
         */
        void release(Object data);

        /**
         * 上传最大重试次数
         * @return
         */
        int getMaxRetries();

        /**
         * 停止和数据资源回收
         */
        void stopSource();

        /**
         * 上传间隔
         * @return
         */
        long getIntervalMillis();

        /**
         * 获取上传的线程池
         * @return
         */
        Executor getExecutor();

        /**
         * 一次上传结束（成功、失败或超时）时回调
         * @param networkType
         * @param data
         */
        void recordUpload(int networkType, Object data);

        /**
         * tryUpload calls this when the network type changes after a batch is loaded but before it
         * is handed to the executor.
         */
        void abort();
    }

    /**
     * 核心 runnable
     */
    static class UploadTask implements Runnable {
        /**
         * Both references are weak, so run exits without reporting if the scheduler or source has
         * been collected while the task was queued.
         */
        WeakReference<UploadScheduler> owner;
        WeakReference<UploadSource> source;
        Object data;
        /**
         * This field is volatile because cancel runs on the handler thread while run reads it on
         * an executor thread.
         */
        volatile boolean cancelled;
        final int requiredNetwork;

        UploadTask(UploadScheduler owner, UploadSource source, Object data, int networkType) {
            this.owner = new WeakReference<>(owner);
            this.source = new WeakReference<>(source);
            this.data = data;
            this.requiredNetwork = networkType;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if(cancelled) {
                return;
            }
            UploadScheduler owner = this.owner.get();
            UploadSource reader = this.source.get();
            if(owner == null || reader == null) {
                return;
            }
            int currentNetwork = HashUtil.getNetworkType(owner.context);
            // Network type values are compared as ordered numbers. If the current value is lower
            // than the one the batch was loaded for, the upload is reported as failed without
            // calling accept.
            if(currentNetwork < requiredNetwork) {
                owner.postResult(this, false);
                return;
            }
            boolean success = false;
            try {
                // An exception from accept leaves success false, so it counts as a failure.
                success = reader.accept(data);
            } catch (Throwable t) {

            }
            // A cancel that arrives during accept, from a timeout or from stop, drops the result.
            // Otherwise the result is posted back to the handler thread.
            if(cancelled) {
                return;
            }
            owner.postResult(this, success);
        }
    }


    /**
     * 发送上传状态
     * @param task
     * @param success
     */
    private void postResult(UploadTask task, boolean success) {
        try {
            // The read lock stops stop from nulling the handler between the null check and the
            // send. After stop, results are simply dropped.
            stateLock.readLock().lock();
            if(handler != null) {
                Message message = handler.obtainMessage(success ? MESSAGE_INFO_UPLOAD_SUCCESS : MESSAGE_INFO_UPLOAD_FAILED,
                        task);
                message.sendToTarget();
            }
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * 处理 handler
     * @param msg
     * @return
     */
    private boolean dispatch(Message msg){
        switch (msg.what) {
            case MESSAGE_INFO_TRY_UPLOAD:
                // arg1 is 1 only when the message comes from scheduleCheck, which resets the retry
                // count. Retries from scheduleRetry carry 0, so attempts keeps counting.
                if (msg.arg1 == 1) {
                    //重置重试次数
                    attempts = 0;
                }
                tryUpload();
                break;
            case MESSAGE_INFO_UPLOAD_SUCCESS:
                UploadTask finishedTask = (UploadTask) msg.obj;
                // This identity check drops results from a task that already timed out and was
                // replaced.
                if (msg.obj == this.task) {
                    this.task = null;
                    try {
                        stateLock.readLock().lock();
                        if(handler != null) {
                            handler.removeMessages(MESSAGE_INFO_TIME_OUT);
                        }
                    } finally {
                        stateLock.readLock().unlock();
                    }
                    // On success the upload is recorded, the batch released and state 1 set.
                    // Another try starts at once, so a backlog drains without waiting for the
                    // interval.
                    source.recordUpload(finishedTask.requiredNetwork, finishedTask.data);
                    source.release(finishedTask.data);
                    source.setState(1);
                    //上传成功后继续尝试上传
                    tryUpload();
                } else {
                    return true;
                }
                break;
            case MESSAGE_INFO_UPLOAD_FAILED:
                if (msg.obj == this.task) {
                    // On failure the batch is not released, so it can be loaded again. attempts
                    // moves toward the source's retry limit.
                    source.recordUpload(task.requiredNetwork, task.data);
                    this.task = null;
                    try {
                        stateLock.readLock().lock();
                        if(handler != null) {
                            handler.removeMessages(MESSAGE_INFO_TIME_OUT);
                        }
                    } finally {
                        stateLock.readLock().unlock();
                    }
                    attempts++;
                    source.setState(0);
                    scheduleRetry();
                } else {
                    return true;
                }
                break;
            case MESSAGE_INFO_TIME_OUT:
                // The timeout cancels the running task so its late result is discarded, and clears
                // task so a new upload can start. It also sets state -1.
                source.recordUpload(task.requiredNetwork, task.data);
                task.cancel();
                task = null;
                attempts++;
                source.setState(-1);
                scheduleRetry();
                break;
            case MESSAGE_INFO_START:
                source.onStart();
                break;
            case MESSAGE_INFO_STOP:
                // stop posts this message when it is called off the handler's thread, so cleanup
                // runs on that thread.
                releaseResources();
                break;
            default:
                break;
        }
        return true;
    }

    private void releaseResources() {
        source.stopSource();
        if (null != task) {
            task.cancel();
        }
        // Only an executor this class created (kind 2) is shut down. An executor supplied by the
        // source (kind 1) is left running.
        if (executorKind == 2) {
            ((ExecutorService) executor).shutdown();
        }
        executor = null;
        source = null;
        task = null;
    }

    /**
     * 尝试上传数据
     */
    private void tryUpload() {
        // Only one upload runs at a time. A result or a timeout must clear task before another
        // upload can start.
        if(task != null) {
            //任务正在运行中
            return;
        }
        int networkType = HashUtil.getNetworkType(context);
        // A network type of -1 is treated as having no network.
        if(networkType == -1) {
            //没有网络
            scheduleRetry();
            return;
        }
        if(!source.canUpload(networkType)) {
            //网络类型不支持当前上传
            scheduleRetry();
            return;
        }
        //数据源支持的一次最大上传数量
        long bytesForNetwork = source.bytesFor(networkType);
        if(bytesForNetwork <= 0) {
            //数据源不支持上传
            scheduleRetry();
            return;
        }

        //判断当前可用数
        long availableCount = source.availableBytes();
        if(availableCount <= 0) {
            //没有数量
            scheduleRetry();
            return;
        }

        //数据源支持每次最大数量
        long limit = source.limitFor(networkType);
        // Example: a limit of 500 and a bytesFor of 300 give 300. If only 200 are available and
        // the interval since the last load has not passed, the try is deferred. Once either 300
        // are available or the interval elapses, a batch is loaded.
        limit = Math.min(limit, bytesForNetwork);
        if(availableCount < limit && SystemClock.elapsedRealtime() - lastRunMillis < source.getIntervalMillis()) {
            //当前可以数量低于限制，且到上次检查未超过一个最小检查间隔
            scheduleRetry();
            return;
        }
        //加载数据
        Object data = source.loadBatch(limit);
        if(data == null) {
            scheduleRetry();
            return;
        }
        // This timestamp is set only when a batch was actually loaded, so the wait for a partial
        // batch is measured from the last real load.
        lastRunMillis = SystemClock.elapsedRealtime();

        // The network is read a second time because loading the batch can take long enough for it
        // to change.
        int currentNetwork = HashUtil.getNetworkType(context);
        if(networkType != currentNetwork) {
            //请求执行前网络类型发生变化
            source.abort();
            scheduleRetry();
            return;
        }
        try {
            // The read lock keeps stop from nulling the handler while the task and its timeout are
            // being set up. The lock is released on both the catch path and the normal path.
            stateLock.readLock().lock();
            if(handler != null) {
                task = new UploadTask(UploadScheduler.this, source, data, networkType);
                getExecutor().execute(task);
                // The timeout is armed after the task is handed to the executor. If execute
                // throws, the catch clears task and schedules a retry.
                handler.sendEmptyMessageDelayed(MESSAGE_INFO_TIME_OUT, source.getTimeoutMillis());
            }
        } catch (Throwable t) {
            task = null;
            stateLock.readLock().unlock();
            scheduleRetry();
            return;
        }
        stateLock.readLock().unlock();
    }

    /**
     * 获取线程池
     * @return
     */
    private Executor getExecutor() {
        // The executor is resolved once and then cached. An executor supplied by the source is
        // preferred.
        if (null != executor) {
            return executor;
        }
        executor = source.getExecutor();
        if (null != executor) {
            executorKind = 1;
            return executor;
        }

        // The fallback is a pool with a single thread, so uploads run one after another, and at
        // most 1024 tasks can wait in its queue.
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread th = new Thread(r);
                        th.setName("UploadController");
                        return th;
                    }
                });
        executorKind = 2;
        return executor;
    }

    /**
     * 处理上传失败重新上传
     */
    private void scheduleRetry() {
        try {
            stateLock.readLock().lock();
            // No retry is queued after stop, once attempts reaches a positive maximum, or while a
            // try message is already pending, so repeated failures never stack messages. A maximum
            // of 0 or less means unlimited retries. With a maximum of 3, retries are queued at
            // attempts 0, 1 and 2, and stop at 3.
            if(handler != null &&
                    (source.getMaxRetries() <= 0 || attempts < source.getMaxRetries()) &&
                    !handler.hasMessages(MESSAGE_INFO_TRY_UPLOAD)) {
                Message msg = handler.obtainMessage(MESSAGE_INFO_TRY_UPLOAD, 0, 0);
                handler.sendMessageDelayed(msg, source.getIntervalMillis());
            }
        } finally {
            stateLock.readLock().unlock();
        }
    }

    public UploadScheduler() {

    }
    /**
     * 停止任务调度器
     */
    public void stop() {
        try {
            stateLock.writeLock().lock();
            if(state == STATE_RUNNING) {
                state = STATE_STOPPED;
                // Pending messages are removed first. Cleanup then runs directly if stop is on the
                // handler's thread; otherwise it is posted as the only remaining message.
                handler.removeCallbacksAndMessages(null);
                if(handler.getLooper() == Looper.myLooper()) {
                    releaseResources();
                } else {
                    handler.sendEmptyMessage(MESSAGE_INFO_STOP);
                }
                // Nulling the handler under the write lock makes every later post from tasks,
                // retries and scheduleCheck a no-op.
                handler = null;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * 启动上传检测
     */
    public void scheduleCheck(long interval) {
        try {
            stateLock.readLock().lock();
            if(handler != null) {
                // This replaces any pending try, including a retry, with one that resets attempts
                // after the given delay. A negative delay becomes 0. Before start or after stop,
                // the call does nothing.
                handler.removeMessages(MESSAGE_INFO_TRY_UPLOAD);
                Message msg = handler.obtainMessage(MESSAGE_INFO_TRY_UPLOAD, 1, 0);
                handler.sendMessageDelayed(msg, Math.max(0, interval));
            }
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * 启动一个上传任务
     * @param context   上下文
     * @param source    资源
     * @param looper    在那个线程上运行
     */
    public void start(Context context, UploadSource source, Looper looper) {
        // Null arguments fail before the lock is taken, so state stays INIT.
        if(context == null || source == null || looper == null) {
            throw new RuntimeException("params not be null!");
        }
        try {
            stateLock.writeLock().lock();
            // Only the first start takes effect. Later calls are ignored, including calls made
            // after stop.
            if(state == STATE_INIT) {
                this.context = context;
                this.source = source;
                handler = new Handler(looper, messageCallback);
                // onStart runs on the given looper's thread, called directly if already on it or
                // posted as a message otherwise. Uploads do not begin until scheduleCheck posts
                // the first try.
                if(Looper.myLooper() == looper) {
                    this.source.onStart();
                } else {
                    handler.sendEmptyMessage(MESSAGE_INFO_START);
                }
                state = STATE_RUNNING;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }
}
