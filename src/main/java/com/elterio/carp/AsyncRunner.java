/*
 * Chains tasks so that each one receives the previous task's result, starting from null, and they
 * run one after another. start walks the list from index 0. Each step is handed to EventTracker's
 * single executor thread (mode 1) or posted to the main looper (mode 0). The next step is
 * scheduled from inside the finished one. The steps list is shared state: it is emptied when the
 * chain completes or a step throws.
 */
package com.elterio.carp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Async Promise, to call steps below sequentially.
 */
public final class AsyncRunner<T> {
    public static interface Task<T> {
        /**
         * The return value becomes the next step's input; the first step gets null.
         */
        T apply(T t);
    }

    interface Sentinel<T> {
    }

    public static final class Step<T> {
        /**
         * 1 runs the step on the executor thread and 0 posts it to the main thread. Any other
         * value ends the chain without clearing steps.
         */
        int mode;
        Task<T> function;

        public Step(int mode, Task<T> function) {
            this.mode = mode;
            this.function = function;
        }
    }

    private Sentinel<T> sentinel;
    public ArrayList<Step<T>> steps = new ArrayList<>();

    /**
     * Adds a step that runs on the background thread.
     *
     * @param task
     */
    public final AsyncRunner<T> then(Task<T> task) {
        // Only mode 1 steps are added here, so chains built through then run wholly off the main
        // thread.
        steps.add(new Step(1, task));
        return this;
    }

    public final void start() {
        // An empty list returns without scheduling anything.
        if (steps.size() <= 0) {
            return;
        }

        sentinel = null;
        // The chain is a read-only view of steps, not a copy, so clearing steps also empties it.
        runStep(Collections.unmodifiableList(steps), 0, null);
    }

    final void runStep(final List<Step<T>> chain, final int index, final T last) {
        // Past the last step the chain is complete and steps is emptied.
        if (index >= chain.size()) {
            steps.clear();
            return;
        }

        final Step<T> step = chain.get(index);
        if (step.mode == /*Thread*/1) {
            EventTracker.instance.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // An exception in a step is swallowed, and the remaining steps do not run;
                        // they are cleared as after the last step.
                        T r = step.function.apply(last);
                        // The next step is scheduled only after this one returns, which keeps the
                        // order even across threads.
                        runStep(chain, index + 1, r);
                    } catch (Exception e) {
                        steps.clear();
                    }
                }
            });
        } else if (step.mode == /*MainThread*/0) {
            EventTracker.instance.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        T r = step.function.apply(last);
                        runStep(chain, index + 1, r);
                    } catch (Exception e) {
                        steps.clear();
                    }
                }
            });
        }
    }
}
