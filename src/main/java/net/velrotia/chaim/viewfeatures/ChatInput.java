/*
 * Builds the panel in code as two rows: a top bar (voice toggle, text field or hold button, "+",
 * send) and an action panel under it. Each button made by addButton shares this class's onClick,
 * which picks the action by comparing the view with each field. The hold button uses its own touch
 * listener. After construction, only setInputMode changes what is visible, and inputMode records
 * the last mode set. Taps and touches call chatView without a check, so setChatView must run
 * before the panel can be used.
 */
package net.velrotia.chaim.viewfeatures;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.velrotia.chaim.R;

/**
 * Input panel of the chat screen: a text field with send, a hold-to-talk button instead of it in
 * voice mode, and a "+" panel for pictures, photo, file, quick replies, nudge and call. Each
 * action goes to the ChatView.
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher {

    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    private ChatView chatView;
    /**
     * NONE matches the constructor's layout: field shown, hold button and panel hidden.
     */
    private InputMode inputMode = InputMode.NONE;
    private final EditText editText;
    private final Button btnVoice;
    private final Button btnHold;
    private final Button btnMore;
    private final Button btnSend;
    private final LinearLayout morePanel;
    private final Button btnImage;
    private final Button btnPhoto;
    private final Button btnFile;
    private final Button btnChangyongyu;
    private final Button btnChuo;
    private final Button btnCall;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btnVoice = addButton(bar, "语音");
        editText = new EditText(context);
        editText.setId(R.id.edit_input);
        editText.addTextChangedListener(this);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnHold = new Button(context);
        btnHold.setText("按住 说话");
        btnHold.setVisibility(GONE);
        // Returning true consumes every event, so the button never gets its own click. DOWN starts
        // recording and UP sends it. CANCEL, sent when a parent takes over the gesture, discards
        // it. Moves are ignored, so sliding off the button still sends on release.
        btnHold.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnHold.setText("松开 结束");
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                        btnHold.setText("按住 说话");
                        chatView.endSendVoice();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnHold.setText("按住 说话");
                        chatView.cancelSendVoice();
                        break;
                }
                return true;
            }
        });
        bar.addView(btnHold, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnMore = addButton(bar, "+");
        btnMore.setId(R.id.btn_more);
        btnSend = addButton(bar, "发送");
        btnSend.setId(R.id.btn_send);

        morePanel = new LinearLayout(context);
        morePanel.setVisibility(GONE);
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btnImage = addButton(morePanel, "图片");
        btnPhoto = addButton(morePanel, "拍照");
        btnFile = addButton(morePanel, "文件");
        btnChangyongyu = addButton(morePanel, "常用语");
        btnChuo = addButton(morePanel, "戳一下");
        btnCall = addButton(morePanel, "电话");
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        // The six actions share the panel's width, so all of them stay on a phone's screen.
        parent.addView(button, parent == morePanel ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * VOICE swaps the text field for the hold-to-talk button, MORE opens the action panel; any
     * mode but TEXT hides the keyboard.
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        boolean voice = mode == InputMode.VOICE;
        // The field is only hidden, so text typed before switching to voice is still there and
        // getText still returns it.
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnHold.setVisibility(voice ? VISIBLE : GONE);
        btnVoice.setText(voice ? "键盘" : "语音");
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        // TEXT leaves the keyboard as it is and does not open it. Every other mode closes it.
        if (mode != InputMode.TEXT) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v == btnVoice) {
            // The voice button toggles between VOICE and TEXT, never NONE. Tapped while in MORE,
            // it goes to VOICE, and that also closes the panel.
            setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (v == btnMore) {
            // "+" toggles between MORE and NONE. Tapped while in VOICE, it brings the text field
            // back, because only VOICE hides the field.
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (v == btnSend) {
            // Empty text is not sent.
            if (editText.length() > 0) {
                chatView.sendText();
            }
        } else if (v == btnImage) {
            chatView.sendImage();
        } else if (v == btnPhoto) {
            chatView.sendPhoto();
        } else if (v == btnFile) {
            chatView.sendFile();
        } else if (v == btnChangyongyu) {
            chatView.changyongyu();
        } else if (v == btnChuo) {
            chatView.chuoYixia();
        } else if (v == btnCall) {
            chatView.callPhone();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Setting the text from code also fires this watcher, so setText with a non-empty draft
        // reports typing too. chatView is checked here because text can change before setChatView
        // runs. A change that leaves the field empty reports nothing.
        if (chatView != null && s.length() > 0) {
            chatView.sending();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
