/*
 * Contract for a queue entry whose track loads later; prepare may yield replacement items.
 */
package ua.elrabex.music.player.queue;

import java.util.List;

import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.player.Track;

public interface QueueItem {
  boolean hasTrack();

  boolean isTrackReady();

  Track getTrack();

  void prepare(OperationExecutionListener<List<QueueItem>> resultListener);

  void cancelPreparation();
}
