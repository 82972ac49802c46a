// Stand-in for santalu's mask-edittext (not served by Maven Central): only the members this app calls.
package com.santalu.maskedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that lays typed digits into a mask: '#' takes one digit, every other mask character
 * is a literal that is put in front of the next digit. For example, with "+1 (###) ###-####" the
 * digits 5551234 show as "+1 (555) 123-4". The mask comes from setMask or from the layout's
 * app:mask attribute.
 */
public class MaskEditText extends AppCompatEditText {
    private String mask;
    private boolean formatting;

    public MaskEditText(Context context) {
        super(context);
        init(null);
    }

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                applyMask(s);
            }
        });
        if (attrs != null) {
            setMask(maskAttribute(attrs));
        }
    }

    /** The layout's app:mask (whatever prefix the compiled namespace got), a string resource or text. */
    private String maskAttribute(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"mask".equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            return resId != 0 ? getContext().getString(resId) : attrs.getAttributeValue(i);
        }
        return null;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = (mask == null || mask.isEmpty()) ? null : mask;
        Editable text = getText();
        if (text != null) {
            applyMask(text);
        }
    }

    private void applyMask(Editable s) {
        if (formatting || mask == null) {
            return;
        }
        String digits = digitsOf(s.toString());
        // More digits than the mask has places, led by the digits of the mask's literal prefix ("1" of
        // "+1 (###) ###-####"): those lead digits are the prefix, as in "15551234567".
        String prefix = mask.substring(0, Math.max(0, mask.indexOf('#'))).replaceAll("[^0-9]", "");
        if (!prefix.isEmpty() && digits.length() > mask.replaceAll("[^#]", "").length() && digits.startsWith(prefix)) {
            digits = digits.substring(prefix.length());
        }
        String masked = format(digits);
        if (!masked.contentEquals(s)) {
            // The mask's literals must get past character filters such as the digits-only key
            // listener of a number input type; length limits still apply.
            InputFilter[] filters = s.getFilters();
            List<InputFilter> lengthOnly = new ArrayList<>();
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    lengthOnly.add(filter);
                }
            }
            formatting = true;
            try {
                s.setFilters(lengthOnly.toArray(new InputFilter[0]));
                s.replace(0, s.length(), masked);
            } finally {
                s.setFilters(filters);
                formatting = false;
            }
            Selection.setSelection(s, s.length());
        }
    }

    /** The digits the user entered: mask literals met in their place are skipped, not counted. */
    private String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        int m = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (m < mask.length() && mask.charAt(m) != '#' && c == mask.charAt(m)) {
                m++;
            } else if (Character.isDigit(c)) {
                digits.append(c);
                while (m < mask.length() && mask.charAt(m) != '#') {
                    m++;
                }
                if (m < mask.length()) {
                    m++;
                }
            }
        }
        return digits.toString();
    }

    /** Fills the mask with the digits; stops at the first '#' with no digit left for it. */
    private String format(String digits) {
        StringBuilder out = new StringBuilder();
        int d = 0;
        for (int m = 0; m < mask.length() && d < digits.length(); m++) {
            char c = mask.charAt(m);
            out.append(c == '#' ? digits.charAt(d++) : c);
        }
        return out.toString();
    }
}
