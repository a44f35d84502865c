/*
 * Serializable request body that pairs device and channel details with a free-form data string,
 * which the constructor wraps in a nested Attributes object so it is serialized as its own
 * sub-object.
 */
package com.example.spotit.Models;

import java.io.Serializable;

public class ImmolizerRequest implements Serializable {

    private int id;
    private String description;
    private int deviceId;
    private String type;
    private boolean textChannel;
    private Attributes attributes;


    public ImmolizerRequest(int id, String description, int deviceId, String type, boolean textChannel, String data) {
        this.id = id;
        this.description = description;
        this.deviceId = deviceId;
        this.type = type;
        this.textChannel = textChannel;
        this.attributes = new Attributes(data);
    }
    /**
     * Must stay Serializable, or Java serialization of the outer request fails on its attributes
     * field.
     */
    public class Attributes implements Serializable{

        private String data;

        public Attributes(String data) {
            this.data = data;
        }
    }

}
