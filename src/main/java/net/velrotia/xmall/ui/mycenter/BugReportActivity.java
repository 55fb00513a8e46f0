/*
 * Collects free-text feedback and posts it together with the user's identity read from
 * preferences. The submit button first validates that the text is non-empty, then submitBug builds
 * form parameters and sends the request. The progress dialog both shows progress and marks a
 * request in flight, blocking duplicate submits. Success closes the screen; a rejection or failure
 * shows a toast and keeps the text so the user can resubmit.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;

public class BugReportActivity extends BaseActivity {

    private static final String TAG = "BUGREPORT";

    private Button ac_bug_btn_submit;
    private EditText mContent;
    private ProgressDialog progressDialog = null;

    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_report);

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ac_bug_btn_submit = (Button) findViewById(R.id.ac_bug_btn_submit);
        mContent = (EditText)findViewById(R.id.ac_bug_et_content);
        // Padding values are pixels, 20 on each side.
        mContent.setPadding(20,20,20,20);
        ac_bug_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkContent()){
                    submitBug();
                }
            }
        });
    }



    /**
     * The View parameter lets a layout onClick attribute bind it; it closes the screen just like
     * the back button.
     */
    public void back(View view) {
        finish();
    }


    /**
     * Returns false and toasts when the field is empty; text stays null when valid, so no toast
     * appears. Whitespace-only input passes, because only length is checked.
     */
    private boolean checkContent() {
        boolean isOK = true;
        String text = null;
        if(TextUtils.isEmpty(mContent.getText())){
            text = "请输入反馈内容。";
            isOK = false;
        }
        if(TextUtils.isEmpty(text)){
            return isOK;
        } else {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            return isOK;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open when the activity is destroyed mid-request.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }


    }

    private void submitBug(){
        // A visible dialog means a submission is pending, so a repeated tap is ignored.
        if(progressDialog != null && progressDialog.isShowing()){
            return;
        }
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("createBy",PreferenceUtil.getInstance(this).getUserId());
        // Missing realName is sent as an empty string.
        params.put("createName",PreferenceUtil.getInstance(this).get().getString("realName",""));
        params.put("mobile",PreferenceUtil.getInstance(this).getUserName());
        params.put("type","garage");
        params.put("content",mContent.getText().toString());
        RestRequest request = new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/app/faq/submitQuestion.jhtml")
                .method(2)
                .params(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // Created on the first submit and reused afterwards; the last argument makes it
                // non-cancelable, so the user cannot dismiss it while waiting.
                if(progressDialog == null){
                    progressDialog = ProgressDialog.show(BugReportActivity.this,null,"正在提交...", true, false);
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                // Dismissed before branching so either outcome clears the in-flight marker; only
                // success finishes the screen, keeping the text for a retry otherwise.
                progressDialog.dismiss();
                if(result.isSuccess()){
                    Toast.makeText(BugReportActivity.this,"反馈成功，谢谢您的支持！",Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(BugReportActivity.this, "反馈失败，请重新提交！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // A network or parsing failure shows the same message as a server rejection.
                progressDialog.dismiss();
                Toast.makeText(BugReportActivity.this,"反馈失败，请重新提交！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... o) {

            }
        });

    }

}
