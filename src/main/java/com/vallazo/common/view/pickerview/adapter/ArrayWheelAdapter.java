package com.vallazo.common.view.pickerview.adapter;

import java.util.ArrayList;

/**
 * Items of a wheel. An item's label is its getPickerViewText() where it has one, else toString().
 */
public class ArrayWheelAdapter<T> {

    private final ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getLabel(int index) {
        T item = items.get(index);
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
