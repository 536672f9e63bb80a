/*
 * Failure codes passed to OperationExecutionListener.onFailure. The first group is raised by the
 * app itself. The rest describe server API errors, which McOperationExecutionListener converts
 * through McError.convertToOperationStatus. Only the constant travels; it carries no message or
 * code.
 */
package ua.elrabex.music;

/**
 * Statuses reported through the OperationExecutionListener interface.
 */
public enum OperationExecutionStatus {
    //Internal statuses
    NoMoreTracksToPlay,
    NetworkElementIsEmpty,
    FileDoesNotExistsExeption,
    //DT_API_Exceptions
    InternetException,
    ApiException,
    ApiSdcException,
    AuthException,
    BadClientException,
    BadHttpMethodException,
    BadMethodException,
    BadRequestException,
    BadRiderException,
    BadScopeException,
    CreateEntityException,
    DeleteEntityException,
    DeviceRequiredException,
    EntityNotFoundException,
    GeneralException,
    IntegrityException,
    MissingParameterException,
    SaveEntityException,
    ServiceDeprecatedException,
    SphinxException,
    SubscriptionException,
    UserRequiredException,
    WrongParameterException,
    DownloadRestrictedException
}
