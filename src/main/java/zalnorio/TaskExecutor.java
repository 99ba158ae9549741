/*
 * Runs Runnables on one lazily built XExecutor per instance, which takes queued tasks from a
 * PriorityBlockingQueue and rejects overflow with AbortPolicy.
 */
package zalnorio;

import com.lzy.okserver.task.PriorityBlockingQueue;
import com.lzy.okserver.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static final int CORE_POOL_SIZE = 1;//核心线程池大小
    public static final int MAX_POOL_SIZE = 5;//最大线程池大小
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.HOURS;//存活单位
    public int poolSize = CORE_POOL_SIZE;//开发上指定 线程池大小
    public volatile XExecutor executor;

    public void execute(Runnable runnable) {
        if (runnable != null) {
            getExecutor().execute(runnable);
        }
    }

    public XExecutor getExecutor() {
        if (executor == null) {
            // Double-checked creation on the class lock with a volatile field, so concurrent first
            // calls build only one executor; the lock is shared by all instances.
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    executor = new XExecutor(poolSize,
                            MAX_POOL_SIZE,  //最大线程池数量
                            1L,  //存活时间
                            KEEP_ALIVE_UNIT,//存活单位
                            new PriorityBlockingQueue<Runnable>(),//使用优先级队列
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    /**
     * Calling remove also builds the executor if none exists yet.
     */
    public void remove(Runnable runnable) {
        if (runnable != null) {
            getExecutor().remove(runnable);
        }
    }

    /**
     * Clamps the size to the range 1 to 5: 0 or any negative value becomes 1, and 9 becomes 5. The
     * new size only takes effect if this is called before the executor is first created.
     */
    public void setPoolSize(int poolSize) {
        if (poolSize <= 0) {
            poolSize = CORE_POOL_SIZE;
        }
        this.poolSize = poolSize>MAX_POOL_SIZE ? MAX_POOL_SIZE:poolSize;
    }
}
