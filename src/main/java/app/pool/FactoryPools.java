package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池工厂，提供对Poolable接口实际类（对象池：{@link androidx.core.util.Pools.Pool}）的创建，实现{@link Resetter}接口实现类，
 * 以及Poolable接口实现类与Resetter接口实现类的关联组装为FactoryPool，并提供List<T>专门类型的对象池
 */
public final class FactoryPools {

    /**
     * 外部调用者通过对象池对象{@link androidx.core.util.Pools.Pool}获取，并重置状态的接口
     * @param <T>   对象池中的实际元素对象
     */
    public interface Resetter<T> {
        // 重置对象状态
        void reset(T object);
    }

    /**
     * 通过工厂类管理对象创建与回收，实现{@link Resetter}接口实现类，
     * 用于将元素对象返回对象池中时，重置元素的状态
     * @param <T> 对象池中的实际元素对象
     */
    public static final class FactoryPool<T> implements androidx.core.util.Pools.Pool<T> {
        /**
         * The pool, factory and resetter are fixed at construction; every call to acquire() and release()
         * delegates to these three.
         */
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final androidx.core.util.Pools.Pool<T> pool;

        public FactoryPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory,
                    Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * 从对象池中获取对象，若对象池中的没有可用对象，则创建对象
         */
        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from pool.acquire() is the only case that creates a new instance through the
            // factory.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    // 只构造日志文本，不输出
                    String message = "Created new " + result.getClass();
                }
            }
            // The recycled flag is cleared on both paths, whether the instance came from the pool
            // or from the factory, so throwIfRecycled passes until release() runs again.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }

        /**
         * 释放元素对象回对象池
         */
        @Override
        public boolean release(T instance) {
            // The flag is set before reset and before pool.release, so it stays set even when pool.release
            // returns false and the instance is not kept.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            // Reset runs on every released instance, including ones pool.release then declines.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Poolable的作用即用于启用StateVerifier验证元素对象状态，以便重用对象
     */
    public interface Poolable {

        StateVerifier getVerifier();
    }

    /**
     * 创建元素对象
     * @param <T> 元素对象类
     */
    public interface Factory<T> {
        // 创建方法
        T create();
    }

    /**
     * 不做任何处理的Resetter对象
     */
    public static final Resetter<Object> emptyResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };
    /**
     * Used only for the Log.isLoggable check in acquire().
     */
    private static final String TAG = "FactoryPools";

    /**
     * 创建{@link FactoryPool}，用于管理元素对象的获取与放回，对象的创建与重置状态
     */
    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> withDefaultResetter(androidx.core.util.Pools.Pool<T> pool,
                                                                   Factory<T> factory) {
        // The empty resetter leaves element state as it is; on release, only the recycled flag of
        // a Poolable element changes.
        return newFactoryPool(pool, factory, FactoryPools.<T>getEmptyResetter());
    }

    /**
     * 创建{@link FactoryPool}，用于管理元素对象的获取与放回，对象的创建与重置状态
     * @param pool  对象池，用于管理对象的获取与放回
     * @param factory   创建元素对象
     * @param resetter  元素对象放回对象池时，重置元素状态
     * @param <T>   实际元素泛型类
     */
    public static <T> androidx.core.util.Pools.Pool<T> newFactoryPool(
            androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * 获取{@link Resetter}，用于在元素对象不使用时，重置元素状态
     */
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> getEmptyResetter() {
        // The unchecked cast holds for any T because emptyResetter never reads or uses its
        // argument.
        return (Resetter<T>) emptyResetter;
    }

    /**
     * 使用{@link androidx.core.util.Pools.SynchronizedPool}创建对象池
     * @param size  对象池容量
     * @param factory   元素对象创建工厂
     */
    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createSynchronizedPool(int size,
                                                                      Factory<T> factory) {
        return withDefaultResetter(new androidx.core.util.Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * 使用{@link androidx.core.util.Pools.SimplePool}创建对象池
     * @param size  对象池容量
     * @param factory   元素对象创建工厂
     */
    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createSimplePool(int size,
                                                                Factory<T> factory) {
        return withDefaultResetter(new androidx.core.util.Pools.SimplePool<T>(size), factory);
    }

    /**
     * 创建ArrayList<T>列表类型的对象池，容量为20
     */
    public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool() {
        return createSizedListPool(20);
    }

    /**
     * 创建自定义容量的ArrayList<T>列表类型的对象池
     * @param size  对象池容量
     * @param <T>   ArrayList<T>中T的具体类
     */
    public static <T> androidx.core.util.Pools.Pool<List<T>> createSizedListPool(int size) {
        // ArrayList is not Poolable, so no recycled flag is tracked for lists; clear() on release
        // means a reused list always starts empty.
        return newFactoryPool(
                new androidx.core.util.Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

}
