package com.obdavio.jeddahyachtmarina.Responses;

/**
 * Type of the terms call's callback; the body itself is read as JSON.
 */
public class TermsResponse {
}
