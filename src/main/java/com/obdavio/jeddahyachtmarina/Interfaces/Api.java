/*
 * Gives screens an ApiInterface proxy; getClient builds a new one from RentalFormActivity's static
 * retrofit on every call.
 */
package com.obdavio.jeddahyachtmarina.Interfaces;

import com.obdavio.jeddahyachtmarina.Activities.RentalFormActivity;

/**
 * ApiInterface under the name the screens call it by, created from the app's one Retrofit instance.
 */
public interface Api extends ApiInterface {

    static Api getClient() {
        return RentalFormActivity.retrofit.create(Api.class);
    }
}
