package ua.elrabex.music.app.model;

import java.io.Serializable;

/**
 * Wrapper component.
 */
public interface DataWrapper {

  /**
   * @return real data
   */
  Serializable getRealData();

}
