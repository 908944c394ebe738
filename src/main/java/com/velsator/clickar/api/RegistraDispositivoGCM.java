package com.velsator.clickar.api;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RegistraDispositivoGCM {

    /**
     * The whole request address, including its query, is passed in cadena.
     */
    @GET
    Call<Response> getRegistraGCM(@Url String cadena);
}
