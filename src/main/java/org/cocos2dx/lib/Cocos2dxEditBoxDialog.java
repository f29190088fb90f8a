/*
 * Builds a dialog whose only content is one text field, set up from the engine's numeric codes for
 * input mode, flag, return key and maximum length. The constructor turns each code into Android
 * settings through the lookup tables, and a password flag replaces the mode's type. A keyboard
 * action dismisses the dialog. The dismiss listener is the one place the text leaves, through
 * Cocos2dxHelper.setEditTextDialogResult. A dialog fires its dismiss listener once per showing, so
 * dismissing again does not answer twice.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class Cocos2dxEditBoxDialog extends Dialog {
    // ===========================================================
    // Constants
    // ===========================================================

    // Indexed by the engine's codes: input modes any, email address, numeric, phone number, URL,
    // decimal and single line; input flags password, sensitive, initial caps word, initial caps
    // sentence and all caps; return types default, done, send, search and go.
    private static final int[] INPUT_MODES = {
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            InputType.TYPE_CLASS_TEXT };
    /**
     * Index 0 is the password code and adds no flag, because the password case rewrites the whole
     * type in the constructor.
     */
    private static final int[] INPUT_FLAGS = {
            0,
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
    /**
     * Code 0 leaves the keyboard's action key at its default.
     */
    private static final int[] RETURN_TYPES = {
            EditorInfo.IME_ACTION_UNSPECIFIED,
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_SEND,
            EditorInfo.IME_ACTION_SEARCH,
            EditorInfo.IME_ACTION_GO };
    /**
     * Equals the index of the empty entry in INPUT_FLAGS, so the OR in the constructor adds
     * nothing to a password type.
     */
    private static final int INPUT_FLAG_PASSWORD = 0;

    // ===========================================================
    // Constructors
    // ===========================================================

    public Cocos2dxEditBoxDialog(final Context pContext, final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
        super(pContext);
        this.setTitle(pTitle);

        final EditText inputEditText = new EditText(pContext);
        // The codes index the tables directly, so a code past a table's end throws
        // ArrayIndexOutOfBoundsException. For example, mode 2 gives a signed number field.
        int inputType = INPUT_MODES[pInputMode];
        if (pInputFlag == INPUT_FLAG_PASSWORD) {
            // A password drops the mode's flags and variation. Number-class modes 2 and 5 become
            // number-password, and every other mode becomes text-password, so email mode 1 loses
            // its email variation.
            inputType = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        inputEditText.setInputType(inputType | INPUT_FLAGS[pInputFlag]);
        inputEditText.setImeOptions(RETURN_TYPES[pReturnType]);
        // Zero or a negative value means no limit. The filter is set before setText, so prefilled
        // text is cut too: with 6, "player one" becomes "player".
        if (pMaxLength > 0) {
            inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pMaxLength) });
        }
        inputEditText.setText(pContent);
        // The field is the dialog's whole content view, so it is child 0 of android.R.id.content.
        this.setContentView(inputEditText);

        // The keyboard's action closes the dialog, and closing it hands the text to the engine.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Every action id is treated the same, so done, send, search and go all just close
                // the dialog.
                Cocos2dxEditBoxDialog.this.dismiss();
                return true;
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(final DialogInterface dialog) {
                // Reads the text at dismissal, so the engine gets what the field holds then, not
                // the prefilled content.
                Cocos2dxHelper.setEditTextDialogResult(inputEditText.getText().toString());
            }
        });
    }
}
