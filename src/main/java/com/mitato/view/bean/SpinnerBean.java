/*
 * Pairs a display label with a typed value. toString returns only the label, so views that render
 * items through toString show it.
 */
package com.mitato.view.bean;

public class SpinnerBean<T> {
    private String mText;
    private T mValue;

    public SpinnerBean(String text, T value) {
        mText = text;
        mValue = value;
    }

    public String getText() {
        return mText;
    }

    public T getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mText;
    }
}
