/*
 * Retrofit endpoint that issues a GET to a caller-built URL and returns the raw, unparsed response
 * body.
 */
package com.velsator.clickar.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RegistraDispositivoGCM {

    @GET
    Call<ResponseBody> getRegistraGCM(@Url String cadena);
}
