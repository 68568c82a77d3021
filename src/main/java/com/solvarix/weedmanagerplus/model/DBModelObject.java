/*
 * Lets model objects expose an int database id that can be read and replaced.
 */
package com.solvarix.weedmanagerplus.model;

public interface DBModelObject {

    int getId();
    void setId(int id);
}
