/*
 * Holds a single id string, set once at construction.
 */
package com.rallelin.iancon2018.model;

public class PresenterModel {
    private String id;

    public PresenterModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
