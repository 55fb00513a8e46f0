/*
 * Lets the user edit a speech text passed in by the caller and return it with the caller's row
 * position. Submit returns the text only when it is non-empty. The toolbar back button and the
 * hardware back key both finish with RESULT_OK and an empty Intent, so a caller can tell a cancel
 * from a submit only by the missing speechStr extra.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

public class InquiryCreateSpeechEditActivity extends BaseActivity {


    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.submitText)
    TextView submitText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.et_speech_str)
    EditText etSpeechStr;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_speech_edit);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        // A missing position extra yields -1, which is returned unchanged on submit.
        position = getIntent().getIntExtra("position",-1);
        String speechStr = getIntent().getStringExtra("speechStr");
        etSpeechStr.setText(speechStr);
    }

    @OnClick({R.id.backBtn, R.id.submitText})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                setResult(RESULT_OK,new Intent());
                finish();
                break;
            case R.id.submitText:
                // length() counts characters, so a text of only spaces still passes this check.
                if(etSpeechStr.length()!=0){
                    Intent intent = new Intent();
                    intent.putExtra("speechStr", etSpeechStr.getText().toString());
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else{
                    showToast("内容不能为空");
                }


                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so that the default back handling does not also
        // run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(RESULT_OK,new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
