/*
 * Holds one terms record, whose id is kept as a String; only the description text has a getter.
 */
package com.obdavio.jeddahyachtmarina.Models;

/**
 * The terms and conditions from guest/term/conditions/parking-client.
 */
public class Terms {

    private String id;
    private String description;

    public Terms(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
