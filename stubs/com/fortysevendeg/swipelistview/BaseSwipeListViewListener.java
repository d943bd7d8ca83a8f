// Small stand-in for the unserved com.fortysevendeg.swipelistview library, written from this app's callers:
// the listener SwipeListView reports to; every callback does nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A row has been opened; toRight tells the direction it slid. */
    public void onOpened(int position, boolean toRight) {
    }

    /** A row has been closed; fromRight tells the direction it came back from. */
    public void onClosed(int position, boolean fromRight) {
    }

    /** The adapter's data changed; no row is open any more. */
    public void onListChanged() {
    }

    /** The front view of a row being dragged is at x. */
    public void onMove(int position, float x) {
    }

    /** A drag that may open a row begins. */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /** A drag that may close an open row begins. */
    public void onStartClose(int position, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }

    public void onChoiceChanged(int position, boolean selected) {
    }

    public void onChoiceStarted() {
    }

    public void onChoiceEnded() {
    }

    public void onFirstListItem() {
    }

    public void onLastListItem() {
    }
}
