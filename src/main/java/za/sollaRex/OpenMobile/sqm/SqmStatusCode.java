/*
 * Lists result codes: one success value and four failure values, covering general failure,
 * uninitialized collector, invalid input and missing mandatory parameters.
 */
package za.sollaRex.OpenMobile.sqm;

public enum SqmStatusCode
{
    ERR_SUCCESS, ERR_FAIL, ERR_FAIL_DATA_COLLECTOR_NOT_INITIALIZED, ERR_FAIL_INVALID_INPUT_PARAMS, ERR_FAIL_MANDATORY_PARAMS_NOT_AVAILABLE;
    SqmStatusCode()
    {
    }
}
