// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.response.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Serializable;

/** Parses JSON into a OneClassModelParserContext with a Gson built from GBUILDER at parse time. */
public class GsonBasedResponseHandler {
  /** Shared builder; applications may register adapters on it before parsing. */
  public static final GsonBuilder GBUILDER = new GsonBuilder();

  private final OneClassModelParserContext<?> context;

  public GsonBasedResponseHandler(final OneClassModelParserContext<?> context) { this.context = context; }

  public void handle(final Reader reader) { parse(context, reader); }

  private static <T extends Serializable> void parse(final OneClassModelParserContext<T> context, final Reader reader) {
    final Gson gson;
    synchronized (GBUILDER) {
      gson = GBUILDER.create();
    }
    final T model = gson.fromJson(reader, context.getType().getType());
    context.defineModel(model);
  }
}
