/*
 * Tracks whether a pooled object has been released, so code still holding it can fail fast.
 * create() always returns a DefaultStateVerifier, whose flag starts false until setRecycled(true)
 * is called.
 */
package app.pool;

/**
 * 验证对象状态
 *
 * usages：通过本类实现类，封装请求验证对象状态的方法
 */
public abstract class StateVerifier {

    public StateVerifier() {
    }

    public static StateVerifier create() {
        return new DefaultStateVerifier();
    }

    public abstract void setRecycled(boolean isRecycled);

    public abstract void throwIfRecycled();

    /**
     * 线程安全的方式，设置获取状态值{@link #recycled}
     */
    public static class DefaultStateVerifier extends StateVerifier {
        public volatile boolean recycled;  // 状态值

        public DefaultStateVerifier() {
        }

        @Override
        public void setRecycled(boolean isRecycled) {
            recycled = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            // Throws only while the flag is true; FactoryPool.acquire clears it and
            // FactoryPool.release sets it.
            if (recycled) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
