/*
 * Retrofit endpoints that GET lecturas.php or lecturasbutton.php, sending each entry of the given
 * map as a query parameter.
 */
package com.velsator.clickar.api;

import com.android.volley.Response;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Stats {

    @GET("lecturas.php")
    Call<Response> getLecturaMarcador(@QueryMap HashMap<String, String> parametres);

    @GET("lecturasbutton.php")
    Call<Response> getLecturasButton(@QueryMap HashMap<String, String> parametres);
}
