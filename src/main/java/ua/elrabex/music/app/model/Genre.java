package ua.elrabex.music.app.model;

/**
 * Genre model.
 */
public class Genre extends AbstractUniqueModel {

  private static final long serialVersionUID = 4211956432370713386L;

  /** Genre name. */
  private String name;

  /** @return the name */
  public String getName() {
    return name;
  }

  /** @param name the name to set */
  public void setName(final String name) {
    this.name = name;
  }

}
