/*
 * Runs Runnables on lazily built executors: one pool for immediate tasks and one for delayed or
 * fixed-rate tasks. A positive size from the constructor gives fixed-size pools; otherwise
 * immediate tasks use an unbounded cached pool and scheduled ones a single thread. Each public
 * method calls its init method first, so pools are built on first use and then reused.
 */
package com.telvirex.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {
    /**
     * -1 means no size was given; any value of zero or less selects the cached and single-thread
     * pools.
     */
    private int maximumPoolSize = -1;
    volatile ExecutorService executorService;
    volatile ScheduledExecutorService scheduledExecutorService;

    public ThreadPoolProxy() {
    }

    /**
     * For example 4 gives a fixed pool of 4 threads and a scheduled pool of 4 core threads.
     */
    public ThreadPoolProxy(int corePoolSize) {
        this.maximumPoolSize = corePoolSize;
    }

    /**
     * 初始化普通任务线程池
     * @return ExecutorService
     */
    private ExecutorService initExecutor(){
        if (executorService == null) {
            // The lock is the class object, shared by all instances; the inner null check stops a
            // thread that waited on it from building a second pool.
            synchronized (ThreadPoolProxy.class) {
                if (executorService == null) {
                    if (maximumPoolSize > 0) {
                        // 得到一个可以控制数量的线程池
                        executorService = Executors.newFixedThreadPool(maximumPoolSize);
                    } else {
                        // 得到一个不限制数量的线程池
                        executorService = Executors.newCachedThreadPool();
                    }
                }
            }
        }
        return executorService;
    }
    /**
     * 初始化延时任务线程池
     * @return ScheduledExecutorService
     */
    private ScheduledExecutorService initScheduleExecutor(){
        if (scheduledExecutorService == null) {
            synchronized (ThreadPoolProxy.class) {
                if (scheduledExecutorService == null) {
                    if (maximumPoolSize > 0) {
                        // 得到一个可以控制数量的线程池
                        scheduledExecutorService =  Executors.newScheduledThreadPool(maximumPoolSize);
                    } else {
                        // 创建一个定时单一线程池
                        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                    }
                }
            }
        }
        return scheduledExecutorService;
    }
    /**
     * 执行任务
     */
    public void executeTask(Runnable task) {
        initExecutor();
        executorService.execute(task);
    }

    /**
     * 提交任务
     */
    public Future<?> commitTask(Runnable task) {
        initExecutor();
        return executorService.submit(task);
    }

    /**
     * 延时执行任务
     * @param delay 延时时间（毫秒）
     */
    public void executeTaskDelay(Runnable task,long delay) {
        initScheduleExecutor();
        scheduledExecutorService.schedule(task,delay, TimeUnit.MILLISECONDS);
    }
    /**
     * 执行定点任务
     * @param initialDelay  定点延时时间（毫秒）
     * @param period 执行间隔时间（毫秒）
     */
    public void executeTaskAtFixTime(Runnable task, long initialDelay, long period) {
        initScheduleExecutor();
        // Runs start after initialDelay and repeat every period milliseconds; if one run throws,
        // later runs are suppressed.
        scheduledExecutorService.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * 关闭定时任务
     */
    public void shutDownScheduleTask() {
        // The pool is never rebuilt after this, so later scheduling calls on this object are
        // rejected.
        initScheduleExecutor();
        scheduledExecutorService.shutdown();
        // Also interrupts running tasks and drops queued ones, so pending delayed tasks never run.
        scheduledExecutorService.shutdownNow();

    }
}
