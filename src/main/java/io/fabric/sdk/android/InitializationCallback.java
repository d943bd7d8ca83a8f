package io.fabric.sdk.android;

/**
 * Receives notification of initialization success or failure.
 *
 * @param <T> The type of result provided on success.
 */
public interface InitializationCallback<T> {
    /**
     * Shared no-op instance for callers that need no success or failure notice.
     */
    InitializationCallback d =
        new Empty();

    /**
     * Called when initialization succeeds.
     *
     * @param result The result of initialization.
     */
    void a(T result);

    /**
     * Called when initialization fails.
     *
     * @param e The exception for the initialization failure.
     */
    void a(Exception e);

    class Empty implements InitializationCallback<Object> {
        /**
         * The private constructor keeps d the only instance.
         */
        private Empty(){}

        @Override
        public void a(Object o) {
            // Do nothing
        }

        @Override
        public void a(Exception e) {
            // Do nothing
        }
    }
}
