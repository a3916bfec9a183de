/*
 * Holds one service's numeric id and its name, both set once by the constructor and never changed
 * afterwards.
 */
package com.obdavio.jeddahyachtmarina.Models;

/**
 * One bookable service from guest/services.
 */
public class Services {

    private int id;
    private String name;

    public Services(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * ArrayAdapter writes toString() into its drop-down rows, so they show the service name.
     */
    @Override
    public String toString() {
        return name;
    }
}
