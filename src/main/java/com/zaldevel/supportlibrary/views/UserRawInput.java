/*
 * Labeled input row that inflates user_input_raw and sets its title, hint and input behavior from
 * XML attributes. The edit_text_input_type attribute picks a mode: 0 or absent gives a numeric
 * EditText, 1 hides the EditText and shows the hint as white_54 text in a TextView, 2 gives a text
 * EditText, and in the three-argument constructor 3 applies the URI variation. getUserRawValue
 * reads whichever view the mode uses, and the setters write one view each.
 */
package com.zaldevel.supportlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.supportlibrary.R;

public class UserRawInput extends LinearLayout {
    private EditText userRawValue;
    private TextView textViewValue;
    private Context context;
    /**
     * Kept after construction so getUserRawValue knows whether to read the TextView (mode 1) or
     * the EditText.
     */
    private int editTextInputType;

    public UserRawInput(Context context) {
        this(context, null);
    }

    public UserRawInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.UserRawInput, 0, 0);
        String rawName = attr.getString(R.styleable.UserRawInput_raw_name);
        String rawHint = attr.getString(R.styleable.UserRawInput_raw_hint);
        // A missing attribute reads as 0, the numeric EditText mode.
        editTextInputType = attr.getInt(R.styleable.UserRawInput_edit_text_input_type, 0);
        //If is edit text assumes normal mode in EditText
        attr.recycle();

        // Used as is for mode 0 and for any value without a branch below.
        int inputType = InputType.TYPE_CLASS_NUMBER;

        textViewValue = (TextView) findViewById(R.id.user_input_raw_text_view);
        userRawValue = (EditText) findViewById(R.id.user_input_raw_edit_text);

        if (editTextInputType == 0) {
            /* Edit Text */
        } else if (editTextInputType == 1) {
            /* Text View*/

            textViewValue.setVisibility(VISIBLE);
            userRawValue.setVisibility(GONE);

            // The hint becomes real text here, so until setTextViewValue runs getUserRawValue
            // returns the hint itself.
            textViewValue.setText(rawHint);
            inputType = InputType.TYPE_CLASS_TEXT;

            textViewValue.setTextColor(ContextCompat.getColor(context, R.color.white_54));

        } else if (editTextInputType == 2) {
            /* Default Text */
            inputType = InputType.TYPE_CLASS_TEXT;
        }

        TextView titleTextView = (TextView) findViewById(R.id.user_input_raw_title);
        titleTextView.setText(rawName);
        // Title, hint and input type are applied in every mode, including to the hidden EditText
        // in mode 1.
        userRawValue.setHint(rawHint);
        userRawValue.setInputType(inputType);
    }

    public UserRawInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.UserRawInput, 0, 0);
        String rawName = attr.getString(R.styleable.UserRawInput_raw_name);
        String rawHint = attr.getString(R.styleable.UserRawInput_raw_hint);
        editTextInputType = attr.getInt(R.styleable.UserRawInput_edit_text_input_type, 0);
        attr.recycle();

        int inputType = InputType.TYPE_CLASS_NUMBER;

        textViewValue = (TextView) findViewById(R.id.user_input_raw_text_view);
        userRawValue = (EditText) findViewById(R.id.user_input_raw_edit_text);

        if (editTextInputType == 0) {
            /* Edit Text */
        } else if (editTextInputType == 1) {
            /* Text View*/

            textViewValue.setVisibility(VISIBLE);
            userRawValue.setVisibility(GONE);

            textViewValue.setText(rawHint);
            inputType = InputType.TYPE_CLASS_TEXT;

            textViewValue.setTextColor(ContextCompat.getColor(context, R.color.white_54));

        } else if (editTextInputType == 2) {
            /* Default Text */
            inputType = InputType.TYPE_CLASS_TEXT;
        } else if (editTextInputType == 3) {
            // Only this constructor has a branch for mode 3; through the two-argument constructor
            // a 3 keeps the numeric type.
            inputType = InputType.TYPE_TEXT_VARIATION_URI;
        }

        TextView titleTextView = (TextView) findViewById(R.id.user_input_raw_title);
        titleTextView.setText(rawName);
        userRawValue.setHint(rawHint);
        userRawValue.setInputType(inputType);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_input_raw, this);
        // setTextViewValue reads colors through this field, so every constructor sets it here
        // during inflation.
        this.context = context;
    }

    /**
     * Retrieves the text from the edit text or text view
     *
     * @return The text of the edit text or the text view
     */
    public String getUserRawValue() {
        // With mode 2 and typed text abc this returns abc; with mode 1 and no setTextViewValue
        // call it returns the hint.
        if (editTextInputType != 1) {
            return userRawValue.getText().toString();
        }else{
            return textViewValue.getText().toString();
        }
    }

    /**
     * Writes only the EditText. In mode 1, getUserRawValue does not read it.
     */
    public void setEditTextViewValue(String text) {
        userRawValue.setText(text);
    }

    public void setTextViewValue(String text) {
        textViewValue.setText(text);
        // Switching from white_54 to white marks the TextView as holding a value instead of the
        // hint.
        textViewValue.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
}
