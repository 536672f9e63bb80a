// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.response.json;

import com.google.gson.reflect.TypeToken;
import com.stanfy.serverapi.response.ParserContext;

import java.io.Serializable;

/** Parser context of one model type. */
public class OneClassModelParserContext<T extends Serializable> extends ParserContext {
  private final TypeToken<T> type;
  private T model;

  public OneClassModelParserContext(final TypeToken<T> type) { this.type = type; }

  public TypeToken<T> getType() { return type; }

  public void defineModel(final T model) { this.model = model; }

  @Override
  public Serializable getModel() { return model; }
}
