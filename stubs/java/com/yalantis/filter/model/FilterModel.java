// Stand-in for the Yalantis Filter library's FilterModel: an item of a filter, shown by its text.
package com.yalantis.filter.model;

public interface FilterModel {
    String getText();
}
