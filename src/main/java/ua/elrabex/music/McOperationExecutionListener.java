package ua.elrabex.music;

import android.content.Context;

import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;

/**
 * More specific class for listener to Music Club Server-method calls.
 * Use constructor to obtain application Context and OperationExecutionListener to be called.
 */
public class McOperationExecutionListener<D> extends McResponseListener<D> {
    /**
     * Receives the converted result; the McError itself is never passed on.
     */
    private OperationExecutionListener<D> mListener;


    public McOperationExecutionListener(Context context, OperationExecutionListener<D> listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onSuccess(D data) {
        mListener.onSuccess(data);
    }

    @Override
    protected void onFailure(McError error) {
        super.onFailure(error);
        // The base handling runs first, then the caller gets only the OperationExecutionStatus
        // converted from the error.
        mListener.onFailure(McError.convertToOperationStatus(error));
    }
}
