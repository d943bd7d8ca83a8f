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
    InitializationCallback EMPTY =
        new Empty();

    /**
     * Called when initialization succeeds.
     *
     * @param result The result of initialization.
     */
    void success(T result);

    /**
     * Called when initialization fails.
     *
     * @param e The exception for the initialization failure.
     */
    void failure(Exception e);

    class Empty implements InitializationCallback<Object> {
        /**
         * The private constructor keeps EMPTY the only instance.
         */
        private Empty(){}

        @Override
        public void success(Object o) {
            // Do nothing
        }

        @Override
        public void failure(Exception e) {
            // Do nothing
        }
    }
}
