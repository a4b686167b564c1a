package com.obdatix.disciplehttp.exception;

import java.io.IOException;

/**
 * The server answered that the login has expired (code 4004). It is an IOException so that an
 * OkHttp interceptor can fail the call with it and the Rx subscriber receives it in onError.
 */
public class LoginException extends IOException {

    public LoginException(String message) {
        super(message);
    }
}
