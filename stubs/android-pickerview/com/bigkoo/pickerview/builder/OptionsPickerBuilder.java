// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder), which no registry here serves:
// collects the options picker's texts, colours and start selection, then builds the picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener listener;
    public int option1;
    public int option2;
    public String submitText;
    public String cancelText;
    public String titleText;
    public int titleColor = Color.BLACK;
    public int textColorCenter = Color.BLACK;
    /** Item text size in sp. */
    public int contentTextSize = 18;
    public Typeface typeface = Typeface.DEFAULT;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        contentTextSize = sizeSp;
        return this;
    }

    public OptionsPickerBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
