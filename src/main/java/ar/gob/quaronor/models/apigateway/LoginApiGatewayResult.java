/*
 * Carries a login reply: error fields with status and messages, or a token with its type and
 * lifetime.
 */
package ar.gob.quaronor.models.apigateway;

public class LoginApiGatewayResult {
    public int status;
    public String developerMessage;
    public String userMessage;
    public int errorCode;
    public String moreInfo;

    public String token;
    public String tokenType;
    public Integer expiresIn;
}
