package com.cisco.cia;

import android.content.Context;

import com.cisco.cts_framework.common.Tools;

/**
 * Callers subclass this and implement Callback. Each request below sets this object as the task's
 * delegate, so results come back through token().
 */
public abstract class TokenHandler implements Callback{

    Context globalAppContext;

    /**
     * An AsyncTask instance can run only once. The shared tokenHandlerAsync allows one exchangeAuthCode
     * per TokenHandler; a second call throws IllegalStateException. accessTokenValidation builds a new
     * task on each call.
     */
    TokenHandlerAsync tokenHandlerAsync = new TokenHandlerAsync();
    AccessTokenValidationAsync accessTokenValidationAsync = new AccessTokenValidationAsync();

    /*
     *  The exchangeAuthCode method will POST to the Token Endpoint to exchange an authorization code received
     *  for tokens.
     *
     */
    public void exchangeAuthCode(String env_choice, String clientID, String clientSecret, String auth_code, String redirect_URI, Context context){

        // Stays empty when env_choice matches no case below.
        String token_env = "";

        // What is the Users target environment?
        switch(env_choice){
            case "prod":
                token_env = Constants.TOKEN_PROD;
                break;
            case "nprd":
                token_env = Constants.TOKEN_NPRD;
                break;
            case "dev":
                token_env = Constants.TOKEN_DEV;
                break;
            // An unknown choice only prints a message. The empty URL then fails inside the task,
            // and the delegate gets code 0 and an empty map.
            default:
                System.out.println("Token Exchange - Please choose an environemnt!");
        }

        // Set the URL parameters
        String get_Parameters = Constants.CLIENT_ID_PARAM + Tools.urlEncodeString(clientID, "UTF-8") + Constants.CLIENT_SECRET_PARAM + Tools.urlEncodeString(clientSecret, "UTF-8") + Constants.GRANT_TYPE_PARAM + "authorization_code" + Constants.AUTH_CODE_PARAM + Tools.urlEncodeString(auth_code, "UTF-8") + Constants.REDIRECT_URI_PARAM + Tools.urlEncodeString(redirect_URI, "UTF-8");

        // Maintain a global reference to the application context.
        globalAppContext = context;

        // Who do we post response to?
        tokenHandlerAsync.delegate = this;

        // Execute the AsyncTask to retrieve Tokens.
        tokenHandlerAsync.execute(token_env, get_Parameters);

    }

    /*
     *  The refreshTokens method will POST to the Token Endpoint to refresh the tokens.
     *
     */
    public void refreshTokens(String env_choice, String clientID, String clientSecret, String refreshToken, Context context){

        String refresh_env = "";

        // What is the Users target environment?
        switch(env_choice){
            case "prod":
                refresh_env = Constants.TOKEN_PROD;
                break;
            case "nprd":
                refresh_env = Constants.TOKEN_NPRD;
                break;
            case "dev":
                refresh_env = Constants.TOKEN_DEV;
                break;
            default:
                // As in exchangeAuthCode, refresh_env stays empty and the delegate gets code 0 and
                // an empty map.
                System.out.println("ERROR: Select an environment (Refresh Token/Cookie)");
        }

        // Post all the required parameters.
        String get_Parameters = Constants.CLIENT_ID_PARAM + Tools.urlEncodeString(clientID, "UTF-8") + Constants.CLIENT_SECRET_PARAM + Tools.urlEncodeString(clientSecret, "UTF-8") + Constants.GRANT_TYPE_PARAM + "refresh_token" + Constants.REFRESH_TOKEN + Tools.urlEncodeString(refreshToken, "UTF-8");


        // Maintain a ref to the app context
        globalAppContext = context;

        // Who do we post response to?
        tokenHandlerAsync.delegate = this;

        // POST and get response.
        TokenHandlerAsync getHttpResponse = new TokenHandlerAsync();
        // A new task is built on each call, so refreshTokens can run repeatedly on one
        // TokenHandler, unlike the shared tasks above.
        getHttpResponse.delegate = this;

        getHttpResponse.execute(refresh_env, get_Parameters);
    }

    /*
     * The accessTokenValidation method will POST an access token to the token endpoint
     * to ensure it is still valid.
     */
    public void accessTokenValidation(String env_choice, String access_token, String clientID, String clientSecret, Context context){

        String token_env = "";

        // What is the user target environment?

        switch(env_choice){
            case "prod":
                token_env = Constants.TOKEN_PROD;
                break;
            case "nprd":
                token_env = Constants.TOKEN_NPRD;
                break;
            case "dev":
                token_env = Constants.TOKEN_DEV;
                break;
            default:
                // token_env stays empty and is still passed to the validation task.
                System.out.println("Access Token Validation - Please choose an environemnt!");
        }


        // Set the access token validation URL parameters
        String get_Parameters = "grant_type=" + Constants.VALIDATE_BEARER + "&token=" + access_token + "&client_id=" + clientID + Constants.CLIENT_SECRET_PARAM + clientSecret;

        // Maintain a global reference to the application context.
        globalAppContext = context;

        // Who do we post response to?
        accessTokenValidationAsync = new AccessTokenValidationAsync();
        accessTokenValidationAsync.delegate = this;

        // Execute the AsyncTask to retrive Tokens.
        accessTokenValidationAsync.execute(token_env, get_Parameters);

    }





}
