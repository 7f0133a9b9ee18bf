/*
 * Reads the matcher's runtime properties and builds the executors used in parallel mode: one
 * shared fixed-size pool, plus an object pool of single-thread executors that callers borrow and
 * return. init must run before any getter or borrow. In single-threaded mode init creates neither,
 * so getPool returns null and the borrow methods cannot be used. destroy shuts down whatever init
 * created.
 */
package com.g1.component.datasight.matcher.transactional;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Manages pools used by the Transactional Matcher.
 */
public class TransactionalMatchRuntimeManager {

    private static final String MATCHER_PROPERTY_FILE = "matcher/transactionalmatch-runtime.properties";
    private static final String MULTITHREADED_PROPERTY_KEY = "com.pb.matcher.transactional.parallel";
    private static final Log log = LogFactory.getLog(TransactionalMatchRuntimeManager.class);
    private static final String QUEUE_SIZE_KEY = "com.pb.matcher.transactional.parallel.queueSize";
    private static final int QUEUE_SIZE_DEFAULT = 50000;
    private static final String POOL_SIZE_KEY = "com.pb.matcher.transactional.parallel.poolSize";
    /**
     * Evaluated once when the class loads, from the processor count the JVM reports at that time.
     */
    private static final int POOL_SIZE_DEFAULT = Runtime.getRuntime().availableProcessors();
    private static final int OBJECT_POOL_MAX_SIZE_DEFAULT = 32;
    private static final String OBJECT_POOL_MAX_SIZE_KEY = "com.pb.matcher.transactional.parallel.objectPoolMaxSize";
    /**
     * Queue capacity of each pooled single-thread executor, independent of the configured size of
     * the shared queue.
     */
    public static final int DEFAULT_QUEUE_SIZE = 3;

    private ThreadPoolExecutor pool;
    private GenericObjectPool<ThreadPoolExecutor> genericObjectPool;
    private boolean multithreaded = true;

    public void init() {
        // If this system property is unset, new File(null, child) resolves the relative path
        // against the working directory.
        String path = System.getProperty("g1.server.modules.dir");

        File propertyFile = new File(path, MATCHER_PROPERTY_FILE);

        int queueSize = QUEUE_SIZE_DEFAULT;
        int poolSize = POOL_SIZE_DEFAULT;
        int objectPoolSize = OBJECT_POOL_MAX_SIZE_DEFAULT;

        // Each key falls back to its own default when absent, and multithreaded keeps its initial
        // true.
        try {
            Configuration config = new PropertiesConfiguration(propertyFile);
            multithreaded = config.containsKey(MULTITHREADED_PROPERTY_KEY) ? config.getBoolean(MULTITHREADED_PROPERTY_KEY) : multithreaded;
            queueSize = config.containsKey(QUEUE_SIZE_KEY) ? config.getInt(QUEUE_SIZE_KEY) : QUEUE_SIZE_DEFAULT;
            poolSize = config.containsKey(POOL_SIZE_KEY) ? config.getInt(POOL_SIZE_KEY) : POOL_SIZE_DEFAULT;
            objectPoolSize = config.containsKey(OBJECT_POOL_MAX_SIZE_KEY) ? config.getInt(OBJECT_POOL_MAX_SIZE_KEY) : OBJECT_POOL_MAX_SIZE_DEFAULT;
        } catch (ConfigurationException ignore) {
        }

        if (multithreaded) {
            log.info("Running Transactional Matcher in multi-threaded mode");
            log.info("Pool size : " + poolSize);

            // Core and maximum sizes are both poolSize, so the thread count is fixed. Once
            // queueSize tasks are waiting, CallerRunsPolicy makes the submitting thread run the
            // next task itself, which slows producers instead of rejecting work.
            pool = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS, new StrictlyBoundedLinkedBlockingQueue(queueSize), new ThreadPoolExecutor.CallerRunsPolicy());
            log.info("Queue size : " + queueSize);

            // objectPoolSize is the pool's maximum number of active executors. With commons-pool's
            // default exhausted action, a borrow beyond that limit waits until one is returned.
            genericObjectPool = new GenericObjectPool<ThreadPoolExecutor>(new PoolableObjectFactory<ThreadPoolExecutor>() {
                @Override
                public ThreadPoolExecutor makeObject() throws Exception {
                    log.debug("Creating single threaded queue");
                    // Each pooled executor has one worker and a queue of DEFAULT_QUEUE_SIZE; when
                    // the queue is full, the caller runs the task itself.
                    return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new StrictlyBoundedLinkedBlockingQueue(DEFAULT_QUEUE_SIZE), new ThreadPoolExecutor.CallerRunsPolicy());
                }

                @Override
                public void destroyObject(ThreadPoolExecutor executor) throws Exception {
                    log.debug("Destroying single threaded queue : " + executor);
                    executor.shutdown();
                }

                @Override
                public boolean validateObject(ThreadPoolExecutor executor) {
                    // An executor is valid only if it has started a thread, is not shutting down
                    // or shut down, and has no queued tasks. Its pool size stays 0 until its first
                    // task is submitted.
                    boolean valid = true;
                    if (executor.getPoolSize() < 1) {
                        valid = false;
                    }

                    if (executor.isTerminating() || executor.isShutdown() || executor.isTerminated()) {
                        valid = false;
                    }

                    if (!executor.getQueue().isEmpty()) {
                        valid = false;
                    }

                    return valid;
                }

                @Override
                public void activateObject(ThreadPoolExecutor executor) throws Exception {
                }

                @Override
                public void passivateObject(ThreadPoolExecutor executor) throws Exception {
                }
            }, objectPoolSize);
            log.info("Object pool size : " + objectPoolSize);
        } else {
            log.info("Running Transactional Matcher in single-threaded mode");
        }
    }

    /**
     * Shuts the pools down when the wiring closes; in single-threaded mode there are none.
     */
    public void destroy() throws Exception {
        // shutdown refuses new tasks but lets queued ones finish, and returns without waiting for
        // them.
        if (pool != null) {
            pool.shutdown();
        }
        if (genericObjectPool != null) {
            // Closing destroys the idle executors, which shuts each down.
            genericObjectPool.close();
        }
    }

    public boolean isMultithreaded() {
        return multithreaded;
    }

    public ThreadPoolExecutor getPool() {
        return pool;
    }

    /**
     * Requires init to have run in multi-threaded mode; otherwise genericObjectPool is null.
     */
    public ThreadPoolExecutor borrowSingleThreadedQueue() throws Exception {
        return genericObjectPool.borrowObject();
    }

    public void returnSingleThreadedQueue(ThreadPoolExecutor obj) throws Exception {
        // Returning the executor lowers the pool's active count, which lets a waiting borrow
        // proceed.
        genericObjectPool.returnObject(obj);
    }
}
