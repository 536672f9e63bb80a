/*
 * Turns a parsed GenericResponse<T> into two results: an ElrabexResponse holding the result code
 * and message text, and a model that getModel and createResponseData expose. Only defineModel
 * fills realModel and userMessage, so until it has run both of those return null data. Subclasses
 * pass a TypeToken naming the concrete response type and supply their own analyzer.
 */
package ua.elrabex.music.app.api.context;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.serverapi.response.json.OneClassModelParserContext;

import java.io.Serializable;

import ua.elrabex.music.app.api.ElrabexResponse;
import ua.elrabex.music.app.api.ElrabexResponseData;
import ua.elrabex.music.app.model.DataWrapper;
import ua.elrabex.music.app.model.GenericResponse;

/**
 * Service model parser context.
 * @param <T> model type
 */
public class GenericModelParserContext<T extends Serializable> extends OneClassModelParserContext<GenericResponse<T>> {
  /**
   * @param <T> model type
   * @param type object type
   * @return instance
   */
  public static <T extends Serializable> GenericModelParserContext<T> createParserContext(final TypeToken<GenericResponse<T>> type) {
    return new GenericModelParserContext<T>(type);
  }

  protected GenericModelParserContext(final TypeToken<GenericResponse<T>> type) {
    super(type);
  }

  private Serializable realModel;
  private String userMessage;

  @Override
  public Serializable getModel() {
    return realModel;
  }

  @Override
  public void defineModel(final GenericResponse<T> responseModel) {
    // response
    final ElrabexResponse response = new ElrabexResponse();
    response.setErrorCode(responseModel.getResultCode());
    userMessage = responseModel.getMessageText();
    response.setMessage(userMessage);
    // Only a non-empty message text marks the error as one meant for the user. A null or empty
    // text leaves it unmarked.
    response.setHumanError(!TextUtils.isEmpty(userMessage));
    defineResponse(response);
    // result
    realModel = responseModel.getData();
    // Wrapped payloads such as GenresList or SongsList are replaced by their inner data, so
    // getModel returns the list itself rather than its container.
    if (realModel instanceof DataWrapper) {
      final DataWrapper wrapper = (DataWrapper) realModel;
      realModel = wrapper.getRealData();
    }
  }

  @Override
  protected ResponseData createResponseData(final Uri data) {
    final ElrabexResponseData result = new ElrabexResponseData(data, getModel());
    result.setUserText(userMessage);
    return result;
  }
}
