package com.bradaza.appsecurity.view.cover;

/**
 * Shows the dialog of the given ErrorCoverView
 */
class DialogShowRunnable implements Runnable {
    /**
     * Must be assigned before run; a null view throws there.
     */
    ErrorCoverView view;

    @Override
    public void run() {
        view.showDialog();
    }
}
