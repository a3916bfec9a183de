package com.obdavio.jeddahyachtmarina.Responses;

/**
 * Type of RentalFormActivity's formResponse field; the reply itself is read by its status code.
 */
public class RentalFormResponse {
}
