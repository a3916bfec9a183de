/*
 * Declares the marina's HTTP endpoints for Retrofit: three GET calls return untyped bodies, and
 * three form-encoded POST calls send guest rental sign-ups, customer logins and customer
 * registrations, returning raw response bodies.
 */
package com.obdavio.jeddahyachtmarina.Interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit builds the implementation at runtime; each method only returns a Call, and no request
 * is sent until that Call is executed or enqueued.
 */
public interface ApiInterface {

    /**
     * The Object body is produced by the Retrofit instance's converter, so callers must cast it to
     * the shape they expect.
     */
    @GET("guest/services")
    Call<Object> getAllServices();

    /**
     * The id fills the {id} segment, so getPackages(3) requests guest/packages/3.
     */
    @GET("guest/packages/{id}")
    Call<Object> getPackages(@Path("id") int id);

    @GET("guest/term/conditions/parking-client")
    Call<Object> getTerms();

    @FormUrlEncoded
    @POST("guest/visitors?")
    Call<ResponseBody> registerRentalService(@Field("service_id")int serviceID,
                                             @Field("package_id")int packageID,
                                             @Field("name")String name,
                                             @Field("contact_no")long contact,
                                             @Field("email")String email,
                                             @Field("term_condition")String terms);

    @FormUrlEncoded
    @POST("customer/login?")
    Call<ResponseBody> login(
                @Field("user_name") String email,
                @Field("password") String password
    );


    /**
     * Unlike the other paths, this one starts with api/, so that prefix is appended to the base
     * URL.
     */
    @FormUrlEncoded
    @POST("api/customer/register?")
    Call<ResponseBody> register
            (
                    @Field("company")String company,
                    @Field("name")String name,
                    @Field("home_contact_no")long homeContactNo,
                    @Field("postal_address")String address,
                    @Field("id_no")long idNumber,
                    @Field("email")String email,
                    @Field("contact_no")long contactNo,
                    @Field("vessel_name")String vesselName,
                    @Field("vessel_type")String vesselType,
                    @Field("vessel_make")String vesselMake,
                    @Field("manufacture_year")int manYear,
                    @Field("registration_no")long regNo,
                    @Field("vessel_length")int vesselLength,
                    @Field("beam")String beam,
                    @Field("draft")String draft,
                    @Field("vessel_construction")String vesselConstruction,
                    @Field("vessel_condition")String vesselCondition,
                    @Field("insurance_company")String insuranceCompany,
                    @Field("policy_no")long policyNo,
                    @Field("terms_commenced_of_insurance")String termStartDate,
                    @Field("terms_expired_of_insurance")String termEndDate
                    );
}
