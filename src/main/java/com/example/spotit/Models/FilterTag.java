/*
 * Filter chip model for the com.yalantis filter library: label text, a colour int and an extra
 * fields string, all fixed at construction.
 */
package com.example.spotit.Models;

import com.yalantis.filter.model.FilterModel;

public class FilterTag implements FilterModel {

    private String text;
    private int color;
    private String fields;

    public FilterTag(String text, int color, String fields) {
        this.text = text;
        this.color = color;
        this.fields = fields;
    }

    public String getFields() {
        return fields;
    }

    /**
     * getText is the method required by FilterModel and returns the label passed to the
     * constructor.
     */
    @Override
    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
