/*
 * Callback for asynchronous operations: onSuccess gets the result, and onFailure gets a status.
 */
package ua.elrabex.music;

public interface OperationExecutionListener<D> {
    void onSuccess(D response);

    void onFailure(OperationExecutionStatus status);
}
