package ua.elrabex.music.app.model;

import com.stanfy.content.UniqueObject;

import java.io.Serializable;

/**
 * Model with an identifier.
 */
public abstract class AbstractUniqueModel implements Serializable, UniqueObject {

  private static final long serialVersionUID = -3158219853627148741L;

  /** Identifier. */
  private long id;

  /** @return the id */
  @Override
  public long getId() {
    return id;
  }

  /** @param id the id to set */
  public void setId(final long id) {
    this.id = id;
  }

}
