package com.vallazo.common.view.multiactiontextview;

import android.text.SpannableStringBuilder;

/**
 * One clickable span: its range in the builder, the listener, and the caller's tag and payload.
 */
public class InputObject {
    int startSpan;
    int endSpan;
    SpannableStringBuilder stringBuilder;
    MultiActionTextviewClickListener multiActionTextviewClickListener;
    private int operationType;
    private Object inputObject;

    public void setStartSpan(int startSpan) {
        this.startSpan = startSpan;
    }

    public void setEndSpan(int endSpan) {
        this.endSpan = endSpan;
    }

    public void setStringBuilder(SpannableStringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener listener) {
        this.multiActionTextviewClickListener = listener;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Object getInputObject() {
        return inputObject;
    }

    public void setInputObject(Object inputObject) {
        this.inputObject = inputObject;
    }
}
