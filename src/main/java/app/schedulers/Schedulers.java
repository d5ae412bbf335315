/*
 * Holds RxJava's computation, io, single, trampoline and new-thread schedulers, and exposes the
 * computation and io ones through RxJavaPlugins hooks. Each default instance sits in a holder
 * class that is reached only through its Callable. That way RxJavaPlugins' init hooks decide, when
 * the class loads, whether the default is built or whether an installed init handler supplies the
 * scheduler instead.
 */
package app.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

public final class Schedulers {

    /**
     * Without an init handler the Callable is invoked here, loading SingleHolder and building the
     * default; with one, the handler receives the Callable and returns the scheduler to store.
     */
    static final Scheduler singleScheduler =
            RxJavaPlugins.initSingleScheduler(new SingleCallable());
    static final Scheduler computationScheduler =
            RxJavaPlugins.initComputationScheduler(new ComputationCallable());
    static final Scheduler ioScheduler =
            RxJavaPlugins.initIoScheduler(new IoCallable());
    /**
     * Taken directly, not through an init hook.
     */
    static final Scheduler trampolineScheduler =
            TrampolineScheduler.instance();
    static final Scheduler newThreadScheduler =
            RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());

    /**
     * The on-hook runs on every call, so a handler installed later can substitute the scheduler
     * without changing the stored field.
     */
    public static Scheduler getComputationScheduler() {
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    public static Scheduler getIoScheduler() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    /**
     * A holder class is initialized only on first access to its field, so its default scheduler is
     * constructed only when the matching Callable is actually called.
     */
    static final class SingleHolder {
        static final Scheduler singleScheduler = new SingleScheduler();
    }

    static final class IoHolder {
        static final Scheduler ioScheduler = new IoScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler computationScheduler = new ComputationScheduler();
    }

    static final class NewThreadHolder {
        static final Scheduler newThreadScheduler = new NewThreadScheduler();
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return IoHolder.ioScheduler;
        }
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return ComputationHolder.computationScheduler;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return SingleHolder.singleScheduler;
        }
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return NewThreadHolder.newThreadScheduler;
        }
    }

}
