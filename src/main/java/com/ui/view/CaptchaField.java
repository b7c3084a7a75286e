/*
 * A captcha input view combining a MaterialEditText with the captcha image and a refresh icon
 * inflated from one layout. Tapping the image, or its optional container, calls the
 * OnRefreshListener so the host can fetch a new picture and pass it to setCaptchaImage. Each text
 * edit and each editor action while focused are reported to the InputFieldListener, and setValue
 * mutes that reporting for programmatic text. setSymbolicMode switches the keyboard's input type
 * and the hint, and the setHint, setTitle and setBottomHint overloads drive the floating label and
 * the helper text shown under the field.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.almelia.R;

import unnamed.DisplayUtils;
import unnamed.InputField;
import unnamed.InputFieldListener;
import unnamed.KeyboardUtils;

/**
 * The view is its own TextWatcher, added to editText in initViews, which lets setValue detach it
 * while replacing the text.
 */
public class CaptchaField extends FrameLayout implements
        InputField,
        TextWatcher {

    /**
     * interface listener for  refresh image
     */
    public interface OnRefreshListener {
        /**
         * Called on each tap of the captcha image or its container.
         */
        void onRefresh();
    }

    /**
     * Assigned from the inflated layout in initViews, so these are set before the constructor
     * returns.
     */
    public MaterialEditText      editText;
    public ImageView image;
    public ImageView refreshIcon;
    public View                  captchaStub;
    public ViewGroup             rootView;
    public InputFieldListener    validationListener;
    public OnRefreshListener refreshListener;
    /**
     * Read once by initViews for the starting hint; setSymbolicMode replaces it with the symbols
     * message.
     */
    public int hintResId = R.string.empty_captcha_error;
    /**
     * The mode last set by setSymbolicMode (whether capital letters are entered).
     */
    private boolean symbolicMode;

    /**
     * constructor with attributes
     *
     * @param context Context
     * @param attrs   attrs
     */
    public CaptchaField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Consumes the action whenever a validation listener is set, even if the field has no focus,
     * and reports onInputDone only for a focused field after hiding the keyboard; with no
     * listener, false leaves default handling to the editor.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (validationListener != null) {
            if (isInputFocused()) {
                hideKeyboard();
                validationListener.onInputDone(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every user edit; setValue detaches this watcher, so programmatic text does not
        // reach the listener.
        if (validationListener != null) {
            validationListener.onInputChanged(this);
        }
    }

    /**
     * init views
     */
    public final void initViews() {
        // Attaches the layout to this FrameLayout, so each findViewById below must find its id in
        // that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_field_captcha, this, true);
        editText = findViewById(R.id.saf_amount);
        image = findViewById(R.id.saf_image);
        refreshIcon = findViewById(R.id.saf_refresh_icon);
        captchaStub = findViewById(R.id.view_captcha_stub);
        rootView = findViewById(R.id.saf_root);

        // request a new captcha image on click
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefreshClick();
            }
        };

        image.setOnClickListener(listener);
        // The container is optional, hence the null check; when present, a tap on it refreshes the
        // captcha just like a tap on the image.
        final View root = findViewById(R.id.saf_imagte_root);
        if (root != null) {
            root.setOnClickListener(listener);
        }

        editText.setFocusFraction(0.7F);
        // Automatic validation is off; errors come only from setError and setBottomHint.
        editText.setAutoValidate(false);
        // Helper text is drawn in red, so setBottomHint messages read as errors.
        editText.setHelperTextColor(getResources().getColor(R.color.red));
        setHint(hintResId);
        editText.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
        editText.addTextChangedListener(this);

        updateTextSizes();
    }

    public void onRefreshClick() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void updateTextSizes() {
        // Adds 0.5 before the int cast so the pixel size rounds to the nearest value, for example
        // 24.6 becomes 25 instead of 24.
        final int bottomSize = (int) (DisplayUtils.dpToPx(getContext(), 12) * 1.0 + 0.5);
        // The input text takes 16 in dip units, while the label and bottom sizes below are given
        // in converted pixels.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        final int labelSize = (int) (DisplayUtils.dpToPx(getContext(), 16) * 1.0 + 0.5);
        editText.setFloatingLabelTextSize(labelSize);
        editText.setBottomTextSize(bottomSize);
    }

    public double getDoubleValue() {
        return 0;
    }

    public int getIntegerValue() {
        try {
            // Non-numeric text yields 0, for example "AB12" gives 0 and "0042" gives 42.
            return Integer.parseInt(editText.getText().toString());
        } catch (Throwable th) {
            return 0;
        }
    }

    public String getSuffix() {
        return null;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    /**
     * method for hide keyboard
     */
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(editText);
    }

    public boolean isInputFocused() {
        return editText.hasFocus();
    }

    public void setBottomHint(int resId) {
        // Resolves the string and uses the String overload, which keeps the helper text always
        // shown.
        setBottomHint(getContext().getString(resId));
    }

    /**
     * @param refreshListener listener for refresh image
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCaptchaImage(Bitmap image) {
        this.image.setImageBitmap(image);
    }

    public void setHint(int resId) {
        // Sets both the hint and the floating label text but leaves the label's mode as it was,
        // unlike setHint(String).
        editText.setHint(resId);
        editText.setFloatingLabelText(getContext().getString(resId));
    }

    public void setSymbolicMode(boolean asciiOnly) {
        symbolicMode = asciiOnly;
        // The hint moves to the symbols message whether asciiOnly is true or false.
        hintResId = R.string.empty_captcha_symbols_error;
        int inputType;
        // True adds the capital-letters flag so the keyboard types uppercase; both modes keep the
        // visible-password variation, so typed text stays readable.
        if (asciiOnly) {
            inputType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        editText.setInputType(inputType);

        // update the hint
        setHint(hintResId);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setValue(double d) {
        // String concatenation formats the double, so 5 becomes "5.0".
        setValue("" + d);
    }

    public void setBottomHint(String errorMessage) {
        editText.setHelperText(errorMessage);
        // Keeps the message visible under the field rather than only on focus.
        editText.setHelperTextAlwaysShown(true);
    }

    public void setTitle(String text) {
        // Puts the label in highlight mode and keeps it shown even when the field is empty;
        // setHint(String) later resets both.
        editText.setFloatingLabelText(text);
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        editText.setFloatingLabelAlwaysShown(true);
    }

    public void setError(String error) {
        editText.setError(error);
    }

    public void setValidationListener(InputFieldListener validationListener) {
        this.validationListener = validationListener;
    }

    public void setValue(String text) {
        // Detaches the watcher so this programmatic text does not reach the validation listener,
        // moves the cursor to the end, then attaches it again; skipping the re-add would silence
        // all later edits.
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.setSelection(editText.length());
        editText.addTextChangedListener(this);
    }

    public void setHint(Spanned str) {
        editText.setHint(str);
        editText.setFloatingLabelText(str);
    }

    public void setBottomHint(Spanned errorMessage) {
        editText.setHelperText(errorMessage);
        editText.setHelperTextAlwaysShown(true);
    }

    public void setHint(String str) {
        // Returns the label to normal mode, shown only while text is present, undoing setTitle.
        editText.setHint(str);
        editText.setFloatingLabelText(str);
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        editText.setFloatingLabelAlwaysShown(false);
    }

    public void setReadonly(boolean val) {
        // Disabling the whole edit text blocks both typing and focus, not only changes to the
        // text.
        editText.setEnabled(!val);
    }

    public void setSuffix(String suffix) {
    }

    public boolean getSymbolicMode() {
        return symbolicMode;
    }

    /**
     * Brings the input into view with the keyboard, so the error set next is seen where it is typed.
     */
    public void highlightError() {
        showKeyboard();
    }

    /**
     * method for show keyboard
     */
    public void showKeyboard() {
        KeyboardUtils.showKeyboard(editText);
    }

    /**
     * Required by TextWatcher; only afterTextChanged carries behavior.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
