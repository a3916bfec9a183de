/*
 * Holds one package's id, name and price, each set once by the constructor; the id and the name
 * have getters.
 */
package com.obdavio.jeddahyachtmarina.Models;

/**
 * One package of a service, from guest/packages/{id}.
 */
public class Packages {

    private int id;
    private String name;
    private String price;

    public Packages(int id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
