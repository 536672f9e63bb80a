/*
 * Keeps an ordered list of queue items and a cursor into it, and moves the cursor forward or
 * backward either in order or, with shuffle on, to random unvisited indexes while a history list
 * records the visiting order. Items are prepared asynchronously, and an item's preparation can
 * hand back a list of replacement items, which are spliced into the queue at that item's index
 * before the history and cursor are re-pointed to their items' new indexes. A map of waiting
 * listeners per item ensures each item is prepared only once at a time, and those listeners are
 * notified or moved on when it finishes. A position must be set by seekTo, forward or
 * goToBeginning before the current-track methods are called, because the cursor starts at -1.
 */
package ua.elrabex.music.player.queue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.player.Track;

public class PlayerQueue {

  private LinkedList<QueueItem> mQueue = new LinkedList<>();

  private static final int RESET_POSITION = -1;

  /**
   * Shuffle history: queue indexes in the order they were visited, with the last entry being the
   * current position; it stays empty while shuffle is off.
   */
  private LinkedList<Integer>mPlayedPositions = new LinkedList<>();
  /**
   * A key is present only while that item's preparation is running; the list may hold null
   * listeners, which are skipped on notification.
   */
  private Map<QueueItem, List<OperationExecutionListener<Void>>> mPendingPreparation = new HashMap<>();
  private int mCurrentPosition = RESET_POSITION;
  private QueueItem mCurrentQueueItem = null;
  private boolean mShuffle = false;
  private Random mShuffleRandom;

  /**
   * Size of the look-ahead window after the current position that getCurrentTrack starts
   * preparing.
   */
  private static final int PREPARE_INFRONT_ITEMS_NUM = 5;

  public static class QueuedTrack implements Serializable {

    public Track track;

    public int queuePosition;

    public QueuedTrack(Track track, int queuePosition) {
      this.track = track;
      this.queuePosition = queuePosition;
    }
  }

  public int getCurrentPosition() {
    return mCurrentPosition;
  }

  /**
   * Positions are indexes into the whole queue, so entries with no loaded track leave gaps: for
   * [A, unloaded, B] the result is A at 0 and B at 2.
   */
  public List<QueuedTrack> getAvailableTracks() {
    List<QueuedTrack> res = new ArrayList<>(mQueue.size());

    int pos = 0;
    for (QueueItem qi : mQueue) {
      if (qi.getTrack() != null) {
        res.add(new QueuedTrack(qi.getTrack(), pos));
      }
      pos++;
    }

    return res;
  }

  /**
   * Runs after every insertion so that no item reporting hasTrack() false stays in the queue.
   */
  private void clearNull() {
    Iterator<QueueItem> iterator = mQueue.iterator();

    while (iterator.hasNext()) {
      QueueItem item = iterator.next();

      if (!item.hasTrack()) {
        iterator.remove();
      }
    }
  }

  public List<QueuedTrack> getAvailableTracksFromCurrent() {
    List<QueuedTrack> res = new ArrayList<>(mQueue.size());

    for (int i = mCurrentPosition; i < mQueue.size(); i++) {
      QueueItem qi = mQueue.get(i);
      if (qi.getTrack() != null) {
        res.add(new QueuedTrack(qi.getTrack(), i));
      }
    }

    return res;
  }

  /**
   * An item still needs loading when it reports a track but getTrack() returns null yet.
   */
  public boolean isFullyLoaded() {
    for (QueueItem qi : mQueue) {
      if (qi.getTrack() == null && qi.hasTrack()) {
        return false;
      }
    }
    return true;
  }

  /**
   * The same listener is passed for every unloaded item, so it may be called once per item.
   */
  public void prepare(OperationExecutionListener<Void> listener) {
    for (final QueueItem qi : mQueue) {
      if (qi.getTrack() == null && qi.hasTrack()) {
        prepareQueueItem(qi, listener);
      }
    }
  }

  /**
   * An empty queue in order mode gives size - 1 = -1, which equals the reset position, so
   * forward() on an empty queue returns false.
   */
  public boolean isEndReached() {
    boolean res = true;

    if (mShuffle) {
      res = mPlayedPositions.size() == mQueue.size();
    } else {
      res = (mQueue.size() - 1) == mCurrentPosition;
    }

    return res;
  }

  public boolean isBeginReached() {
    boolean res = true;

    if (mShuffle) {
      res = mPlayedPositions.size() == 1;
    } else {
      res = mCurrentPosition == 0;
    }

    return res;
  }

  /**
   * Indexes after the insertion point would shift, so the items at those played positions are
   * captured first and looked up again after inserting and clearNull; positions at or before the
   * insertion point keep their numbers. Example: history [1, 4], two items inserted at 3, nothing
   * removed: 4 becomes 6.
   */
  private void add(int position, List<QueueItem> items) {
    List<QueueItem> played = new ArrayList<>();
    for (int p : mPlayedPositions) {
      played.add(p > position ? mQueue.get(p) : null);
    }
    mQueue.addAll(position, items);
    clearNull();
    ListIterator<Integer> playedIterator = mPlayedPositions.listIterator();
    for (QueueItem qi : played) {
      playedIterator.next();
      if (qi != null) {
        playedIterator.set(mQueue.indexOf(qi));
      }
    }
    if (mCurrentPosition > position) {
      mCurrentPosition = mQueue.indexOf(mCurrentQueueItem);
    }
  }

  public void add(QueueItem track) {
    mQueue.add(track);
    clearNull();
  }

  /**
   * Turning shuffle off here runs while the queue still has its items, because it seeks to the
   * last visited position.
   */
  public void clear() {
    cancelAllPendingPreparation();
    shuffle(false);
    mQueue.clear();
    mCurrentPosition = RESET_POSITION;
    mCurrentQueueItem = null;
  }

  /**
   * No bounds check: an index outside the list makes LinkedList.get throw.
   */
  public void seekTo(int position) {
    mCurrentPosition = position;
    mCurrentQueueItem = mQueue.get(mCurrentPosition);
  }

  public boolean isShuffleEnabled() {
    return mShuffle;
  }

  /**
   * Enabling seeds the history with the current index so backward() can return to it; disabling
   * moves to the last visited index before dropping the history.
   */
  public void shuffle(boolean enable) {
    if (enable == mShuffle) {
      return;
    }

    if (enable) {
      mShuffle = true;
      mShuffleRandom = new Random();
      if (mCurrentPosition != RESET_POSITION)
      {
        mPlayedPositions.add(mCurrentPosition);
      }
    } else {

      if (!mPlayedPositions.isEmpty()) {
        seekTo(mPlayedPositions.getLast());
      }
      mPlayedPositions.clear();
      mShuffleRandom = null;
      mShuffle = false;
    }
  }

  /**
   * After the reset, forward() picks index 0, or a random index in shuffle mode.
   */
  public boolean goToBeginning() {
    if (mQueue.isEmpty()) {
      return false;
    }

    mPlayedPositions.clear();
    mCurrentPosition = RESET_POSITION;
    mCurrentQueueItem = null;
    return forward();
  }

  /**
   * Preparation of the item being left is cancelled. If the item landed on reports no track, the
   * call repeats until an item with a track is reached or the end check stops it.
   */
  public boolean forward() {
    if (isEndReached()) {
      return false;
    }

    if (mCurrentQueueItem != null && mPendingPreparation.containsKey(mCurrentQueueItem)) {
      mCurrentQueueItem.cancelPreparation();
      mPendingPreparation.remove(mCurrentQueueItem);
    }

    int nextPosition = mCurrentPosition;

    if (mShuffle) {
      nextPosition = getRandomNotPlayedPosition();
      mPlayedPositions.add(nextPosition);
    } else {
      nextPosition = mCurrentPosition + 1;
    }

    seekTo(nextPosition);

    if (!mCurrentQueueItem.hasTrack()) {
      return forward();
    }

    return true;
  }

  /**
   * Jumps directly without the end check and without recording the index in the shuffle history.
   */
  public void forwardTo(int nextPosition) {
    if (mCurrentQueueItem != null && mPendingPreparation.containsKey(mCurrentQueueItem)) {
      mCurrentQueueItem.cancelPreparation();
      mPendingPreparation.remove(mCurrentQueueItem);
    }
    seekTo(nextPosition);
  }

  /**
   * Retries until an index not in the history comes up; forward() calls this only after
   * isEndReached() returned false.
   */
  private int getRandomNotPlayedPosition() {
    int pos = mShuffleRandom.nextInt(mQueue.size());
    if (mPlayedPositions.contains(pos)) {
      pos = getRandomNotPlayedPosition();
    }
    return pos;
  }

  /**
   * In shuffle mode the current entry is popped off the history and the cursor returns to the one
   * before it.
   */
  public boolean backward() {
    if (isBeginReached()) {
      return false;
    }

    if (mCurrentQueueItem != null && mPendingPreparation.containsKey(mCurrentQueueItem)) {
      mCurrentQueueItem.cancelPreparation();
      mPendingPreparation.remove(mCurrentQueueItem);
    }

    int nextPosition = mCurrentPosition;

    if (mShuffle) {
      mPlayedPositions.removeLast();
      nextPosition = mPlayedPositions.getLast();
    } else {
      nextPosition = mCurrentPosition - 1;
    }

    seekTo(nextPosition);

    if (!mCurrentQueueItem.hasTrack()) {
      return backward();
    }

    return true;
  }

  public boolean isCurrentTrackReady() {
    return mCurrentQueueItem.isTrackReady();
  }

  /**
   * Starts look-ahead preparation before returning, so the next items load while this one plays.
   */
  public Track getCurrentTrack() {
    prepareQueueItemInFront();
    return mQueue.get(mCurrentPosition).getTrack();
  }

  public void prepareCurrentTrack(OperationExecutionListener<Void> listener) {
    prepareQueueItem(mCurrentQueueItem, listener);
  }

  /**
   * The counter advances for every item examined, so the window covers the next five items even
   * when some are skipped because they are ready, already pending, or have no track.
   */
  private void prepareQueueItemInFront() {

    int t = 0;

    QueueItem tempQueueItem;
    ListIterator<QueueItem> iterator = mQueue.listIterator(mCurrentPosition + 1);

    while (iterator.hasNext() && t < PREPARE_INFRONT_ITEMS_NUM) {
      t++;
      tempQueueItem = iterator.next();

      if (tempQueueItem.hasTrack() && !tempQueueItem.isTrackReady()
          && !mPendingPreparation.containsKey(tempQueueItem)) {
        prepareQueueItem(tempQueueItem, null);
      }
    }
  }

  /**
   * A second request for an item already being prepared only joins its listener list. A null
   * result counts as success for every listener, an empty list as a NetworkElementIsEmpty failure,
   * and a non-empty list is spliced in at the item's index.
   */
  public void prepareQueueItem(final QueueItem queueItem, final OperationExecutionListener<Void> listener) {
    if (mPendingPreparation.containsKey(queueItem)) {
      mPendingPreparation.get(queueItem).add(listener);
    } else {
      List<OperationExecutionListener<Void>> newList = new ArrayList<>();
      newList.add(listener);
      mPendingPreparation.put(queueItem, newList);

      queueItem.prepare(new OperationExecutionListener<List<QueueItem>>() {
        @Override
        public void onSuccess(List<QueueItem> data) {
          if (data != null) {
            if (data.isEmpty()) {
              notifyPendingListeners(queueItem, OperationExecutionStatus.NetworkElementIsEmpty);
            } else {
              List<OperationExecutionListener<Void>> waiting = mPendingPreparation.remove(queueItem);
              if (waiting == null) {
                // The item was cancelled meanwhile; only this call's listener is carried over.
                waiting = new ArrayList<>();
                waiting.add(listener);
              }
              add(mQueue.indexOf(queueItem), data);
              // Every waiting listener moves to the first produced item and fires once that item is
              // prepared.
              for (OperationExecutionListener<Void> waitingListener : waiting) {
                prepareQueueItem(data.get(0), waitingListener);
              }
            }
          } else {
            notifyPendingListeners(queueItem, null);
          }
        }

        @Override
        public void onFailure(OperationExecutionStatus status) {
          notifyPendingListeners(queueItem, status);
        }
      });
    }
  }

  /**
   * A null status means success. The entry is removed before the listeners run, so a listener that
   * prepares the item again starts a new preparation.
   */
  private void notifyPendingListeners(QueueItem queueItem, OperationExecutionStatus status) {
    List<OperationExecutionListener<Void>> pendingListeners = mPendingPreparation.get(queueItem);
    mPendingPreparation.remove(queueItem);
    for (OperationExecutionListener<Void> lst : pendingListeners) {
      if (lst != null) {
        if (status == null) {
          lst.onSuccess(null);
        } else {
          lst.onFailure(status);
        }
      }
    }
  }

  /**
   * Every running preparation is cancelled before its listeners are dropped, so none of them is
   * ever notified.
   */
  private void cancelAllPendingPreparation() {
    for (QueueItem queueItem : mPendingPreparation.keySet()) {
      queueItem.cancelPreparation();
    }
    mPendingPreparation.clear();
  }
}
