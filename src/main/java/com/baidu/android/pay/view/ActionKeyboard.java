/*
 * A keyboard loaded from an XML layout. While the layout is parsed, it keeps the key whose primary
 * code is 10, the newline character. Later, that key can be switched between a text label and the
 * return icon to match the focused field's IME action. createKeyFromXml runs inside the superclass
 * constructor, before context is assigned, so it must not use context; only updateEnterKeyLabel
 * does.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.baidu.android.pay.resource.ResourceHelper;

public class ActionKeyboard extends Keyboard {

    /**
     * Holds the last parsed key with code 10. It stays null when the layout has no such key, and
     * then updateEnterKeyLabel does nothing.
     */
    private Keyboard.Key enterKey;

    private Context context;

    public ActionKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        Keyboard.Key key = new Keyboard.Key(res, parent, x, y, parser);
        // If several keys carry code 10, the one parsed last is kept.
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    void updateEnterKeyLabel(Resources res, int imeOptions) {
        if (enterKey != null) {
            // Update the label to reflect the action.
            switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_NEXT:
                // The icon and preview are cleared so the key draws the text label instead.
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(ResourceHelper.getStringId(context, "label_next_key"));
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(ResourceHelper.getStringId(context, "label_send_key"));
                break;
            case EditorInfo.IME_ACTION_GO:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(ResourceHelper.getStringId(context, "label_go_key"));
                break;
            case EditorInfo.IME_ACTION_NONE:
            default:
                // This branch covers NONE, DONE, SEARCH, unspecified and every flagged value. The
                // label is cleared so the icon is drawn, and iconPreview is left as it was.
                enterKey.icon = res.getDrawable(ResourceHelper.getDrawableId(context, "sym_keyboard_return"));
                enterKey.label = null;
                break;
            }
        }
    }
}
