package com.pritario.xiaoqi.utils.thread;

import java.io.Serializable;

import me.jessyan.autosize.utils.Preconditions;

/** 供应商的静态实用程序方法。 */
public final class Suppliers {

  /**
   * 返回在第一次调用 {@code get()} 时记住 {@code delegate} 的结果、之后每次调用都返回同一个值的供应商。
   * 如果 {@code delegate} 是可序列化的，返回的供应商也是可序列化的。
   *
   * <p>
   * 如果 {@code delegate}
   *
   * 本身已是记忆的（例如通过应用 {@link #memoize memoize} 到它），这种方法不会再次封装它。
   */
  public static <T> Supplier<T> memoize(Supplier<T> delegate) {
    if (delegate instanceof SingleMemoizingSupplier || delegate instanceof MemoizingSupplier) {
      return delegate;
    }
    return delegate instanceof Serializable
        ? new MemoizingSupplier<T>(delegate)
        : new SingleMemoizingSupplier<T>(delegate);
  }

  /**
   * 返回在委托对象上加同步锁后再调用委托的供应商。
   */
  public static <T> Supplier<T> synchronizedSupplier(Supplier<T> supplier) {
    return new ThreadSafeSupplier<>(Preconditions.checkNotNull(supplier));
  }

  static class SingleMemoizingSupplier<T> implements Supplier<T> {
    volatile Supplier<T> delegate;
    volatile boolean initialized;
    // "value" does not need to be volatile; visibility piggy-backs
    // on synchronization of "initialized".
    T value;

    SingleMemoizingSupplier(Supplier<T> delegate) {
      this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public T get() {
      // Yes, we're intentionally locking on a different object than "delegate". This is done so
      // that we can safely clear the reference on "delegate" after initialization, which causes us
      // to not retain the delegate once we don't need it anymore. This saves a reference chain.
      if (!initialized) {
        synchronized (this) {
          if (!initialized) {
            T t = delegate.get();
            value = t;
            initialized = true;
            delegate = null;
            return t;
          }
        }
      }
      return value;
    }

    @Override
    public String toString() {
      return "Suppliers.memoize(" + delegate + ")";
    }
  }

  static class MemoizingSupplier<T> implements Supplier<T>, Serializable {
    final Supplier<T> delegate;
    transient volatile boolean initialized;
    // "value" does not need to be volatile; visibility piggy-backs
    // on volatility of "initialized".
    transient T value;

    MemoizingSupplier(Supplier<T> delegate) {
      this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public T get() {
      // A 2-field variant of Double Checked Locking.
      if (!initialized) {
        synchronized (this) {
          if (!initialized) {
            T t = delegate.get();
            value = t;
            initialized = true;
            return t;
          }
        }
      }
      return value;
    }

    @Override
    public String toString() {
      return "Suppliers.memoize(" + delegate + ")";
    }

    private static final long serialVersionUID = 0;
  }

  private static class ThreadSafeSupplier<T> implements Supplier<T>, Serializable {
    final Supplier<T> delegate;

    ThreadSafeSupplier(Supplier<T> delegate) {
      this.delegate = delegate;
    }

    @Override
    public T get() {
      synchronized (delegate) {
        return delegate.get();
      }
    }

    @Override
    public String toString() {
      return "Suppliers.synchronizedSupplier(" + delegate + ")";
    }

    private static final long serialVersionUID = 0;
  }

}
