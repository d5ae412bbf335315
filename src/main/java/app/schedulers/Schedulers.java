package app.schedulers;

import ac.q_2;

import java.util.concurrent.Callable;

/**
 * Holds process-wide schedulers. Each static field is built once, when this class is first
 * initialized.
 */
public final class Schedulers {

    static final q_2 singleScheduler =
            kc.a_2.h(new SingleCallable());
    static final q_2 computationScheduler =
            kc.a_2.e(new ComputationCallable());
    static final q_2 ioScheduler =
            kc.a_2.f(new IoCallable());
    static final q_2 trampolineScheduler =
            io.reactivex.internal.schedulers.g_2.d();
    static final q_2 newThreadScheduler =
            kc.a_2.g(new NewThreadCallable());

    public static q_2 getComputationScheduler() {
        // Every call passes the stored scheduler through the same hook, so callers may get a
        // different instance than the field itself.
        return kc.a_2.p(computationScheduler);
    }

    public static q_2 getIoScheduler() {
        return kc.a_2.r(ioScheduler);
    }

    /**
     * Holder idiom: a nested class is initialized only when its field is first read. Here that
     * read happens only inside the matching callable's call().
     */
    static final class SingleHolder {
        static final q_2 singleScheduler = new io.reactivex.internal.schedulers.f_2();
    }

    static final class IoHolder {
        static final q_2 singleScheduler = new io.reactivex.internal.schedulers.b_2();
    }

    static final class ComputationHolder {
        static final q_2 singleScheduler = new io.reactivex.internal.schedulers.a_2();
    }

    static final class NewThreadHolder {
        static final q_2 singleScheduler = new io.reactivex.internal.schedulers.c_2();
    }

    /**
     * The holder is read only when call() runs, so the scheduler it holds is not created until
     * then.
     */
    static final class IoCallable implements Callable<q_2> {
        @Override public q_2 call() {
            return IoHolder.singleScheduler;
        }
    }

    static final class ComputationCallable implements Callable<q_2> {
        @Override public q_2 call() {
            return ComputationHolder.singleScheduler;
        }
    }

    static final class SingleCallable implements Callable<q_2> {
        @Override public q_2 call() {
            return SingleHolder.singleScheduler;
        }
    }

    static final class NewThreadCallable implements Callable<q_2> {
        @Override public q_2 call() {
            return NewThreadHolder.singleScheduler;
        }
    }

}
