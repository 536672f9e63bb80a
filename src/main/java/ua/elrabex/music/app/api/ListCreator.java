/*
 * Gson calls this for List fields, giving a TaggedArrayList rather than its default list.
 */
package ua.elrabex.music.app.api;

import com.google.gson.InstanceCreator;
import com.stanfy.content.TaggedArrayList;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Custom creator for lists.
 */
public class ListCreator implements InstanceCreator<List<?>> {

  /** @see com.google.gson.InstanceCreator#createInstance(java.lang.reflect.Type) */
  @Override
  public List<?> createInstance(final Type type) {
    // The requested type is ignored.
    return new TaggedArrayList<Object>();
  }

}
