/*
 * Lists the stages of an API connection. Each stage carries a fixed integer code that toInt
 * returns. The codes skip values (0, then 2 to 6, then 9 to 11), so ordinal() does not match them.
 */
package com.evtavia.rtn;

public enum ApiConnectStage {

    API_CONNECT_FAILURE(0),
    API_CONNECT_ATTEMPT(2),
    API_CONNECT_INFO_15(3),
    API_CONNECT_INFO_25(4),
    API_CONNECT_INFO_30(5),
    API_CONNECT_INFO_35(6),
    API_CONNECT_SUCCESS(9),
    API_CONNECT_ATTEMPT_AUTH(10),
    API_CONNECT_KEY_EXCHANGE(11);
    
    private final int code;

    ApiConnectStage(int code) {
        this.code = code;
    }
    
    public final int toInt() {
        return this.code;
    }

}
